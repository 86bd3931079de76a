package unnamed;

import android.graphics.Bitmap;

/** One image load of AsyncImageLoader: the bitmap it got. */
public class ImageJob {

	public enum ImageType {
		TYPE_0
	}

	Bitmap bitmap;

	/**
	 * Returns null while nothing has stored a bitmap.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
