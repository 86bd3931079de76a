package unnamed;

/** Shows a page chosen by number or by scrolling, and tells which page it is. */
class PageJumpHandler extends PageLoadHandler {
    PageJumpHandler(ThreadDetailView owner) {
        super(owner);
    }

    /**
     * Ignores needReload and leaves it set. The page opens at its top.
     */
    @Override
    void showPage() {
        owner.showCurrentPage(true);
        owner.listView.setSelection(0);
    }
}
