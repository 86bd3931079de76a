package unnamed;

/** A screen that can show a thread opened while it is showing. */
public interface ThreadPushListener {
    /**
     * Called with the opened thread's id and title while this screen is showing.
     */
    void onPushThread(String threadId, String threadTitle);
}
