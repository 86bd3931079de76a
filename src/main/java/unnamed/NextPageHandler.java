package unnamed;

/** Shows the next page, reached by scrolling past the end, from its top. */
class NextPageHandler extends PageJumpHandler {
    /**
     * Adds nothing to PageJumpHandler beyond a type of its own.
     */
    NextPageHandler(ThreadDetailView owner) {
        super(owner);
    }
}
