/*
 * Drives the thread reader under Robolectric. open builds the screen from a list of thread ids,
 * titles, a position and a plate name, and keeps the controller, the activity and the reply list
 * in fields for the helpers. Floors are read from list items after two leading rows. The overflow
 * menu is reached through PopupMenuUtil's popup, and other popups through the newest popup window.
 * One test covers an unknown thread followed by a thread pushed in with a new intent; the other
 * covers paging, ordering, page jumps, text size, path, collect, report and share.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ContextUtil;
import unnamed.PopupMenuUtil;
import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ThreadDetailActivityTest extends TestSupport {

    private ActivityController<ThreadDetailActivity> controller;
    private ThreadDetailActivity activity;
    private ThreadDetailListView list;

    /** Opens the second thread of a forum list, as the list does. */
    private void open(String... tids) {
        // Position 1 picks the second id, so open("103", "601") reads thread 601 and open("103",
        // "999") reads thread 999.
        Intent intent = new Intent().putStringArrayListExtra("tids", new ArrayList<>(Arrays.asList(tids)))
                .putStringArrayListExtra("titleNameList", new ArrayList<>(Arrays.asList("求推荐装修公司", "老城区美食地图")))
                .putExtra("position", 1).putExtra("plateName", "本地生活");
        controller = Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup();
        activity = controller.get();
        list = (ThreadDetailListView) activity.findViewById(R.id.thread_detail_list);
    }

    private ThreadDetailBean floor(int row) {
        // Item positions 0 and 1 come before the first floor, so row 0 is position 2.
        return (ThreadDetailBean) list.getItemAtPosition(2 + row);
    }

    private void waitForFirstFloor(String floor) {
        // Polls until the adapter exists, holds more than 3 items and its first floor has the
        // wanted number. With two leading rows and one page label at the end, a count above 3
        // means at least one floor is present, and only then is floor(0) a bean.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 3 && floor.equals(floor(0).getFloor()));
    }

    private void menu(int item) {
        // The more button is clicked first so that PopupMenuUtil.popupWindow holds this menu; the
        // item index is also passed as the id.
        activity.findViewById(R.id.thread_detail_headerbar_menu_more).performClick();
        ((ListView) PopupMenuUtil.popupWindow.getContentView()).performItemClick(null, item, item);
    }

    private View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    private void jump(String page) {
        // Menu item 2 opens the page-jump popup, where the number is typed and confirmed.
        menu(2);
        ((EditText) popup(R.id.page_num)).setText(page);
        popup(R.id.page_ok).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unknownThreadSaysSoAndActionsWaitThenAPushedThreadShows() {
        // Thread 999 is unknown, so the error text shows with a retry control, and sharing (menu
        // item 0) only shows a toast because no data has arrived.
        open("103", "999");
        TestSupport.waitFor(() -> activity.findViewById(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
        assertEquals("帖子不存在或已被删除", ((TextView) activity.findViewById(R.id.click_to_refresh_text)).getText().toString());
        menu(0);
        assertEquals(activity.getString(R.string.get_data_before), toast());

        // A new intent with one tid replaces the error with that thread. The header then shows a
        // fixed text rather than the title passed in.
        controller.newIntent(new Intent().putExtra("tid", "601").putExtra("titleName", "老城区美食地图"));
        waitForFirstFloor("1");
        assertEquals(View.GONE, activity.findViewById(R.id.click_to_refresh).getVisibility());
        assertEquals("推送帖", ((TextView) activity.findViewById(R.id.thread_detail_headerbar_title_textView)).getText().toString());
    }

    @Test
    public void readThreadPagesOrderJumpSizePathShareCollect() {
        open("103", "601");
        waitForFirstFloor("1");
        assertEquals("老城区美食地图", floor(0).getMessage());
        // The last item is the page label, current/total: page 1 of 2.
        assertEquals("1/2", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());

        // The floor button reverses the order, so the first row becomes floor 7, while the label
        // still reads 1/2.
        activity.findViewById(R.id.thread_detail_headerbar_floor).performClick();
        waitForFirstFloor("7");
        assertEquals("1/2", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());

        // Page 0, the current page 1 and page 3 (past the 2 pages) are each refused with their own
        // toast; only page 2 loads.
        jump("0");
        assertEquals(activity.getString(R.string.input_greater_than_0page), toast());
        jump("1");
        assertEquals(activity.getString(R.string.already_current_page), toast());
        jump("3");
        assertEquals(activity.getString(R.string.over_page), toast());
        jump("2");
        // In reversed order, page 2 begins at floor 2.
        waitForFirstFloor("2");
        assertEquals("第 2 页", toast());
        // page 2 fits on the screen: a pull down at its top shows page 1
        for (int y = 100; y <= 700; y += 200) {
            // DOWN at y 100, then MOVEs to 300, 500 and 700, then UP give a 600-pixel pull down.
            // All the events carry time 0.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
        waitForFirstFloor("7");

        activity.findViewById(R.id.title_image).performClick();
        // Picking the big size stores "h" in the settings and renders rows at 20sp, which is 20
        // times the scaled density in pixels.
        popup(R.id.text_size_big).performClick();
        assertEquals("h", ContextUtil.getTextSize(activity));
        TextView text = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.post_title);
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        // Menu item 3 shows the path popup: after a first child come the plate name and then the
        // thread title.
        menu(3);
        LinearLayout path = (LinearLayout) popup(R.id.thread_track_contain);
        assertEquals("本地生活", ((TextView) path.getChildAt(1)).getText().toString());
        assertEquals("老城区美食地图", ((TextView) path.getChildAt(2)).getText().toString());

        // While logged out, collect (item 1) starts the login screen. After login the same item
        // collects, and item 4 reports.
        menu(1);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        TestSupport.login(activity, "alice", "secret");
        menu(1);
        TestSupport.waitFor(() -> "收藏成功".equals(toast()));
        menu(4);
        TestSupport.waitFor(() -> activity.getString(R.string.report_success).equals(toast()));

        menu(0);
        // Share starts a screen with the title and a URL ending in the thread id. The entry screen
        // it targets turns this into a chooser whose send text contains that URL.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("老城区美食地图", share.getStringExtra("shareTitle"));
        assertTrue(share.getStringExtra("shareUrl").endsWith("thread/view?tid=601"));
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        Intent chooser = shadowOf(wx).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getStringExtra("shareUrl")));
    }
}
