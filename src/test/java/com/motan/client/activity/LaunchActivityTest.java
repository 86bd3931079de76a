/*
 * Robolectric tests for the launch screen. A first run shows a three-page guide whose last page
 * opens MainActivity, and reaching that page toasts a hint. A later run shows a cover image that
 * opens MainActivity only after a long enough leftward swipe. swipe sends down, move and up events
 * 50 ms apart at height 300. next returns the class name of the next started activity, or null if
 * none was started.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity5610.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static String next(LaunchActivity launch) {
        Intent intent = shadowOf(launch).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideWhoseThirdPageOpensMain() {
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        ViewPager guide = (ViewPager) launch.findViewById(R.id.guide_view);
        assertEquals(3, guide.getAdapter().getCount());
        guide.setCurrentItem(2);
        assertEquals(launch.getString(R.string.motan_lib_click_to_home), ShadowToast.getTextOfLatestToast());
        launch.findViewById(R.id.guide_view_3).performClick();
        assertEquals(MainActivity.class.getName(), next(launch));
    }

    @Test
    public void laterRunShowsCoverAndOnlyALongLeftSwipeOpensMain() {
        // The first launch is created and finished only so that the next one counts as a later
        // run, which the missing guide confirms.
        Robolectric.setupActivity(LaunchActivity.class).finish();
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        assertNull(launch.findViewById(R.id.guide_view));
        assertNotNull(((ImageView) launch.findViewById(R.id.cover_img)).getDrawable());
        View cover = launch.findViewById(R.id.cover_layout);
        // An 80-pixel leftward swipe from x 200 starts nothing, while a 120-pixel one opens the
        // main screen, so the required distance lies between the two.
        swipe(cover, 200, 120);
        assertNull(next(launch));
        swipe(cover, 200, 80);
        assertEquals(MainActivity.class.getName(), next(launch));
    }
}
