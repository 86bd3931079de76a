package unnamed;

/** Names the cache a loaded image goes to; the image loader keeps all of them in memory. */
public class ImageCache {
    /**
     * The only value; pass it wherever a cache type is asked for.
     */
    public enum CacheType { TYPE_1 }
}
