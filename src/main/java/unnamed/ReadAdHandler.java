package unnamed;

/** The read page as AdManager.load brings it; handled as ReadPageHandler does. */
public class ReadAdHandler extends ReadPageHandler {
    /**
     * Behaves exactly as ReadPageHandler. No method is overridden.
     */
    public ReadAdHandler(ReadController page) {
        super(page);
    }
}
