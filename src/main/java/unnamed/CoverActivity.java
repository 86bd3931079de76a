/*
 * Shows a startup cover image and leaves for MainActivity when the user swipes left across it.
 * attachContext sets the cover layout as the activity content and sends its touches to a
 * GestureDetector with this class as listener, and of its callbacks only onFling acts. loadCover
 * takes the bitmap held by CoverCache and passes it to bitmapLoader for display, while
 * recycleCover recycles that bitmap and clears the cache entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity5610.R;

/**
 * 
 * 开机动画
 * 
 */
public class CoverActivity extends BaseActivity
        implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private GestureDetector gestureDetector;
    // X轴滑动距离
    private float flingThreshold = 100;
    private View coverLayout;
    private ImageView coverImage;
    private Bitmap coverBitmap = null;
    private ImageLoader bitmapLoader = new DelayedImageLoader(3000);

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        activity.setContentView(R.layout.cover);

        coverLayout = activity.findViewById(R.id.cover_layout);
        coverImage = (ImageView) activity.findViewById(R.id.cover_img);
        coverLayout.setOnTouchListener(this);
        // onDown returns false, so the view itself has to consume the down event for the later
        // move and up events of a fling to arrive; making it long-clickable does that.
        coverLayout.setLongClickable(true);

        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * 显示封面
     */
    public void loadCover() {
        coverBitmap = CoverCache.getInstance().getBitmap();
        bitmapLoader.display(coverBitmap, coverImage);
    }

    /**
     * 图片回收
     */
    public void recycleCover() {
        gestureDetector = null;
        // The guard skips a bitmap that was never loaded or is already recycled, since recycling
        // twice is not allowed.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }

        // Clears the cached reference so the recycled bitmap is not handed out again by a later
        // loadCover.
        CoverCache.getInstance().setBitmap(null);

        coverBitmap = null;
        System.gc();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling counts when the finger ends more than 100 pixels left of where it went down and
        // the horizontal speed exceeds 50 in either direction; going from x=400 to x=250 at
        // velocity -800 passes, while a 60-pixel swipe does not.
        if ((e1.getX() - e2.getX() > flingThreshold)
                && Math.abs(velocityX) > 50) { // 往左划
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);

            activity.overridePendingTransition(R.anim.activity_left_in,
                    R.anim.activity_left_out);

            activity.finish();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector decides the return value, which is false for every gesture handled here.
        return gestureDetector.onTouchEvent(event);
    }
}
