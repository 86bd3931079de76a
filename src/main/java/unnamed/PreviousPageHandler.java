package unnamed;

/** Shows the previous page, reached by scrolling above the top, from its end. */
class PreviousPageHandler extends PageJumpHandler {
    PreviousPageHandler(ThreadDetailView owner) {
        super(owner);
    }

    @Override
    void showPage() {
        owner.showCurrentPage(true);
        // Opens at the last row, next to where the scroll began.
        owner.listView.setSelection(owner.listView.getCount() - 1);
    }
}
