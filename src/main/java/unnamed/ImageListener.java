/*
 * Callback interface handing a finished image job and its target view to a listener.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageListener {
	void onImageLoaded(ImageJob imageJob, ImageView view);
}
