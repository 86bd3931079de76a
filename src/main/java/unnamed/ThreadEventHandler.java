package unnamed;

/** Stores the chosen text size and redraws the floors in it. */
class ThreadEventHandler implements ThreadEventListener {
    private final ThreadDetailView owner;

    ThreadEventHandler(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onTextSizeChanged(String size) {
        // Saved before the redraw, because the adapter reads the size from the preference for
        // every row it draws.
        ContextUtil.savePref(owner.context, "text_size", size);
        // Before the first page there is no adapter; the saved size applies when rows are first
        // drawn.
        if (owner.listAdapter != null) {
            owner.listAdapter.notifyDataSetChanged();
        }
    }
}
