package unnamed;

/** Shows the next page, reached by scrolling past the end, from its top. */
class PostHandler extends PageJumpHandler {
    PostHandler(ThreadDetailView owner) {
        super(owner);
    }
}
