/*
 * Loads bitmaps by key, keeping up to 64 of them in a memory cache shared by the whole process and
 * downloading misses over HTTP on a two-thread pool. load returns a cached bitmap at once and
 * makes no callback in that case. On a miss it returns null, and later posts the downloaded bitmap
 * to the callback on the main thread. A failed download leaves the cache unchanged and never calls
 * back. loadBitmap forwards to load, and display only sets a bitmap on a view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：通过 HTTP 下载，内存缓存；已缓存时立即返回，否则下载完成后回调
 */
public class ImageLoader {

    public interface Callback {
        void onLoaded(String key, Bitmap bitmap);
    }

    private static ImageLoader instance;

    /**
     * LruCache counts one unit per entry unless sizeOf is overridden, so the limit is 64 bitmaps
     * whatever their size.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 按 key 取缓存；没有时从 url 下载，下载成功后在主线程回调
     */
    public Bitmap load(final String key, final String url, final Callback callback) {
        // A hit is returned to the caller and the callback is not called, so callers must use a
        // non-null return value themselves.
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A null bitmap from a failed download or an undecodable stream ends the job
                // silently.
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached before the callback is posted, so a load of the same key
                // made from the callback already hits.
                memoryCache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(key, bitmap);
                        }
                    }
                });
            }
        });
        // Null means the bitmap is pending and will come through the callback.
        return null;
    }

    /** 阅读页画廊的调用形式：缓存类型、后缀、尺寸与标志不起作用（只有内存缓存） */
    public Bitmap loadBitmap(String key, String url, ImageCache.CacheType type, String suffix, int width, int height,
            boolean flag, Callback callback) {
        // Cache type, suffix, size and flag are dropped, so two calls differing only in these
        // share one cache entry.
        return load(key, url, callback);
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an HTTP error status, becomes null.
            return null;
        }
    }

    /** 显示图片 */
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
