package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The personal centre's face of ImageLoader: the same download and memory cache. Returns the bitmap
 * when cached, else null and later tells the listener (with the given view) on the main thread.
 */
public class AsyncImageLoader {

	/**
	 * One shared instance; it keeps no state of its own.
	 */
	private static final AsyncImageLoader instance = new AsyncImageLoader();

	public static AsyncImageLoader getInstance() {
		return instance;
	}

	/** Nothing to set up: ImageLoader needs no context. */
	public void init(Context context) {
	}

	/** The size and flag arguments are not used: the image comes at its own size, cached in memory only. */
	public Bitmap loadImage(String url, String key, ImageJob.ImageType type, final ImageView view,
			int width, int height, int round, boolean toDisk, final ImageListener listener) {
		return ImageLoader.getInstance().load(key, url, new ImageLoader.Callback() {
			@Override
			public void onLoaded(String key, Bitmap bitmap) {
				// The listener takes an ImageJob, so the bitmap goes in a fresh one with only its
				// bitmap field set.
				ImageJob job = new ImageJob();
				job.bitmap = bitmap;
				listener.onImageLoaded(job, view);
			}
		});
	}
}
