package unnamed;

/** Events of the thread screen's popups. */
interface ThreadEventListener {
    /** "l" small, "m" middle or "h" big was chosen for the floors' text. */
    void onTextSizeChanged(String size);
}
