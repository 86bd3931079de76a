/*
 * Drives the forum thread list screen under Robolectric against the test server's seed data. Each
 * test opens the screen with a forum id and waits for the list to fill. It then clicks, pulls or
 * scrolls, or hands back the results of screens it started, and checks what the list, the header
 * and the started intents show. The helpers read the list through its adapter and its visible
 * children. The menu helper clicks the title, picks a row in the newest popup and returns the next
 * screen started for a result.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PostsListActivityTest extends TestSupport {

    /**
     * Builds and fully sets up the screen with the given forum id and a fixed plate title; that
     * title is what the reader and post screens receive and what the header shows after the root
     * list is picked again.
     */
    private PostsListActivity open(String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsListActivity.class);
        intent.putExtra("fid", fid).putExtra("title", "本地生活");
        return Robolectric.buildActivity(PostsListActivity.class, intent).setup().get();
    }

    /** Threads shown in the list (without its header and footer). */
    private int threads(Activity a) {
        ListView list = a.findViewById(R.id.posts_listview);
        // The adapter count includes one header row and one footer row, so 2 is taken off; an
        // adapter count of 12 means 10 threads. Before an adapter is set this returns 0, so the
        // waitFor polls never throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    private String title(Activity a, int row) {
        ListView list = a.findViewById(R.id.posts_listview);
        // Rows are adapter positions where row 0 is the header, so row 1 is the first thread.
        // getChildAt takes an index among the visible children, hence the first visible position
        // is subtracted; the row must be on screen.
        return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.post_title)).getText().toString();
    }

    private void touch(View v, int action, float y) {
        // Each call obtains a fresh single-pointer event at x 50. A pull is built from DOWN, MOVE
        // and UP calls made in that order.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    /** Picks entry "which" of the title menu and returns the screen it asked for (request 204). */
    private ShadowActivity.IntentForResult menu(Activity a, int which) {
        // The popup is opened first so that getLatestPopupWindow returns this title menu rather
        // than an older popup.
        a.findViewById(R.id.post_list_title).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        items.performItemClick(null, which, 0);
        // getNextStartedActivityForResult takes the entry off the shadow's queue, so each call
        // returns the next screen not yet read.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void threadsLoadRefreshMoreAndOpen() {
        // Forum 2 starts with 10 threads, the count that every later wait in this file returns to.
        PostsListActivity a = open("2");
        TestSupport.waitFor(() -> threads(a) == 10);
        assertEquals("周末去哪儿吃火锅", title(a, 1));
        ListView list = a.findViewById(R.id.posts_listview);

        // Position 2 is the second thread because the header sits at 0, so the reader gets the
        // 0-based index 1 and that thread's title.
        list.performItemClick(list.getChildAt(2), 2, 0);
        // The clicked row's title takes the read colour at once, without a wait.
        assertEquals(a.getColor(R.color.post_title_click),
                ((TextView) list.getChildAt(2).findViewById(R.id.post_title)).getCurrentTextColor());
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(10, read.getStringArrayListExtra("tids").size());
        assertEquals("地铁三号线开通了", read.getStringArrayListExtra("titleNameList").get(1));
        assertEquals(1, read.getIntExtra("position", -1));
        assertEquals("本地生活", read.getStringExtra("plateName"));

        // Editing the seed changes what the server returns next, so the refresh below shows thread
        // 121 in the first row with its new subject.
        for (JsonElement t : server.seed.getAsJsonArray("threads")) {
            if ("121".equals(t.getAsJsonObject().get("tid").getAsString())) {
                t.getAsJsonObject().addProperty("subject", "刚发的新帖");
            }
        }
        // DOWN at y 10, MOVE to 300 and UP give a 290-pixel downward pull, which must reload the
        // list from the top.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        touch(list, MotionEvent.ACTION_UP, 300);
        TestSupport.waitFor(() -> "刚发的新帖".equals(title(a, 1)));

        // Selecting position 10, the last thread, makes the list load its next page; three more
        // threads arrive, giving 13.
        list.setSelection(10);
        TestSupport.waitFor(() -> threads(a) == 13);
    }

    @Test
    public void titleMenuShowsThemeSubForumAndRootLists() {
        PostsListActivity a = open("2");
        TestSupport.waitFor(() -> threads(a) == 10);

        // Menu entry 2 opens the theme picker. The picker is built from the same intent, the view
        // with id 1 is clicked, and its result is fed back to the list.
        Intent theme = menu(a, 2).intent;
        PlateThemeActivity themes = Robolectric.buildActivity(PlateThemeActivity.class, theme).setup().get();
        themes.findViewById(1).performClick();
        shadowOf(a).receiveResult(theme, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        // With that theme the list holds 3 threads and the header shows the theme name in place of
        // the plate title.
        TestSupport.waitFor(() -> threads(a) == 3);
        assertEquals("出行", ((TextView) a.findViewById(R.id.post_list_title)).getText().toString());

        // Menu entry 1 opens the sub-forum list; picking its first row switches the thread list to
        // that sub-forum's 2 threads.
        Intent sub = menu(a, 1).intent;
        PlateSubActivity subs = Robolectric.buildActivity(PlateSubActivity.class, sub).setup().get();
        ListView subList = subs.findViewById(R.id.plate_sub_list);
        subList.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(sub, Activity.RESULT_OK, shadowOf(subs).getResultIntent());
        TestSupport.waitFor(() -> threads(a) == 2);
        assertEquals("出一台九成新自行车", title(a, 1));

        // Entry 0 starts no child screen: it goes back to the root forum, with 10 threads and the
        // plate title.
        menu(a, 0);
        TestSupport.waitFor(() -> threads(a) == 10);
        assertEquals("本地生活", ((TextView) a.findViewById(R.id.post_list_title)).getText().toString());
    }

    /** The sub-forum screen's title popup goes on to the theme picker and hands its answer back. */
    @Test
    public void subForumPickerPassesThemeChoiceBack() {
        PostsListActivity a = open("2");
        TestSupport.waitFor(() -> threads(a) == 10);
        Intent sub = menu(a, 1).intent;
        PlateSubActivity subs = Robolectric.buildActivity(PlateSubActivity.class, sub).setup().get();
        // The sub-forum screen has its own title popup. Its theme row starts the theme picker with
        // request code 204, the same code the list screen uses.
        subs.findViewById(R.id.title_image).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.plate_sub_theme_list).performClick();
        ShadowActivity.IntentForResult theme = shadowOf(subs).getNextStartedActivityForResult();
        assertEquals(204, theme.requestCode);
        PlateThemeActivity themes = Robolectric.buildActivity(PlateThemeActivity.class, theme.intent).setup().get();
        // The view with id 0 is picked. The sub-forum screen finishes as soon as it gets the theme
        // result, and its own result carries the choice on to the list, which then shows 4
        // threads.
        themes.findViewById(0).performClick();
        shadowOf(subs).receiveResult(theme.intent, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        assertTrue(subs.isFinishing());
        shadowOf(a).receiveResult(sub, Activity.RESULT_OK, shadowOf(subs).getResultIntent());
        TestSupport.waitFor(() -> threads(a) == 4);
    }

    @Test
    public void collectAndWriteAskForLoginThenCollectFlipsTheIcon() {
        PostsListActivity a = open("2");
        TestSupport.waitFor(() -> threads(a) == 10);
        // While logged out, both the collect icon and the write button show the login tip and
        // start a screen for a result; the write button's request uses code 201.
        ImageView save = a.findViewById(R.id.post_list_save);
        save.performClick();
        assertEquals(a.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        a.findViewById(R.id.post_list_write_post).performClick();
        assertEquals(201, shadowOf(a).getNextStartedActivityForResult().requestCode);

        // Logging in and returning RESULT_OK reloads the list, and that reload is awaited before
        // collecting.
        TestSupport.login(a, "alice", "secret");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> threads(a) == 10);
        save.performClick();
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The icon is checked once after this pause rather than polled, so it must already hold
        // the selected drawable when the wait ends.
        long settled = System.currentTimeMillis() + 500; // the favourites reload after the answer
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(R.drawable.bar_ic_collect_sel, shadowOf(save.getDrawable()).getCreatedFromResId());
        // A second tap removes the favourite, and the icon is polled until it is back to the plain
        // drawable.
        save.performClick();
        TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> shadowOf(save.getDrawable()).getCreatedFromResId() == R.drawable.bar_ic_collect);

        // When logged in, write starts the post screen with the plate name as the path, the forum
        // id, and an empty typeid because no theme was picked.
        a.findViewById(R.id.post_list_write_post).performClick();
        ShadowActivity.IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PostMsgActivity.class.getName(), write.intent.getComponent().getClassName());
        assertEquals("本地生活", write.intent.getStringExtra("path"));
        assertEquals("2", write.intent.getStringExtra("fid"));
        assertEquals("", write.intent.getStringExtra("typeid"));
    }

    /** An ad opens the forum with its id under the hidden "" key. */
    @Test
    public void forumIdUnderHiddenKey() {
        // Forum 1 has 2 threads, so the count shows that the id was read from this key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsListActivity.class).putExtra("", "1");
        PostsListActivity a = Robolectric.buildActivity(PostsListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> threads(a) == 2);
    }

    @Test
    public void unknownForumShowsServerTextAndGoesBack() {
        // Forum 999 is not in the seed. The server's error text replaces the list, and the retry
        // control turns into a back control that finishes the screen.
        PostsListActivity a = open("999");
        TextView text = a.findViewById(R.id.click_to_refresh_text);
        TestSupport.waitFor(() -> "指定的版块不存在".equals(text.getText().toString()));
        TextView back = a.findViewById(R.id.click_to_refresh);
        assertEquals(a.getString(R.string.back_to_the_previous_level), back.getText().toString());
        back.performClick();
        assertTrue(a.isFinishing());
    }
}
