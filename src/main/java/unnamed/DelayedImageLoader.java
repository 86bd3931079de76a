/*
 * Changes ImageLoader's display so that each bitmap is shown and then fades in from transparent
 * over the given number of milliseconds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 渐显图片：在给定毫秒内淡入
 */
public class DelayedImageLoader extends ImageLoader {

    private final int duration;

    public DelayedImageLoader(int duration) {
        this.duration = duration;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        super.display(bitmap, imageView);
        // Starts after the bitmap is set, so the new image is what fades in.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(duration);
        imageView.startAnimation(fadeIn);
    }
}
