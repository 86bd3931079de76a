/*
 * Robolectric tests for the main screen's community page, run against the ForumServer stub held by
 * TestSupport. They switch tabs by tap and by swipe, check the selected tab's colour and the
 * cursor's animation, and wait for stub content to appear. They also follow taps into the
 * activities those taps start. Helpers find a view by its text, tap the list row that holds a
 * text, open MainActivity on page 2 and replay a swipe. Some tests edit server.seed or stop the
 * server before the screen loads.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import forumstub.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.CommunityView;
import unnamed.TestSupport;

/** Community tabs, the read page and what it opens, the joke list. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends TestSupport {

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly. v itself
     * is checked before its children, and null is returned when nothing matches. The loop
     * condition repeats the instanceof test, so a plain View skips the loop.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row showing text. */
    static void clickRow(View root, String text) {
        // The text must be on screen inside a ListView row. Climbing parents from the matching
        // TextView until the parent is a ListView yields the row itself.
        View row = findText(root, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // Passing the row's own position makes the list call its item click listener as a real tap
        // would.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The main screen turned to the community page. */
    static MainActivity community() {
        // setup takes the activity through create, start and resume. Idling the main looper lets
        // the page switch and any work it posts finish before the test continues.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tabsMoveTheCursorAndLoadTheirPage() {
        MainActivity main = community();
        View page = main.getWindow().getDecorView();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.fling_view);
        TextView life = (TextView) main.findViewById(R.id.life);
        View cursor = main.findViewById(R.id.community_cursor);
        int select = main.getResources().getColor(R.color.theme_title_select);
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(select, ((TextView) main.findViewById(R.id.read)).getCurrentTextColor());
        // The cursor is one third of the screen width, one slot for each of the three tabs.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 3, cursor.getLayoutParams().width);

        life.performClick();
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(select, life.getCurrentTextColor());
        // The life tab's list loads from the server, so the test polls for a deal title instead of
        // checking at once.
        assertNotNull(cursor.getAnimation());
        TestSupport.waitFor(() -> findText(page, "火锅店八折") != null);

        tabs.setCurrentItem(2);
        assertEquals(select, ((TextView) main.findViewById(R.id.resource)).getCurrentTextColor());
        TestSupport.waitFor(() -> findText(page, "天气预报") != null);
    }

    /** A host whose community settings have the life tab off and name it the default tab (1). */
    public static class LifeOffActivity extends Activity {
        private Resources configured;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (configured == null && base != null) {
                configured = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getInteger(int id) {
                        return id == R.integer.community_default_tab ? 1 : super.getInteger(id);
                    }

                    @Override
                    public boolean getBoolean(int id) {
                        return id != R.bool.community_life_enabled && super.getBoolean(id);
                    }
                };
            }
            return configured == null ? base : configured;
        }
    }

    /** A default tab that is turned off opens the first tab, and the pages follow the tabs shown. */
    @Test
    public void disabledDefaultTabOpensTheFirstTab() {
        Activity host = Robolectric.buildActivity(LifeOffActivity.class).setup().get();
        View page = host.getLayoutInflater().inflate(R.layout.community_layout, null);
        host.setContentView(page);
        // The layout is bound by hand to a plain Activity, so only CommunityView is exercised,
        // without MainActivity's own setup.
        new CommunityView().bindView(host, page);
        ViewPager tabs = (ViewPager) page.findViewById(R.id.fling_view);
        int select = host.getResources().getColor(R.color.theme_title_select);
        // Default tab 1 is disabled here, so the pager falls back to item 0 and the cursor does
        // not animate.
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(select, ((TextView) page.findViewById(R.id.read)).getCurrentTextColor());
        assertEquals(null, page.findViewById(R.id.community_cursor).getAnimation());
        TestSupport.waitFor(() -> findText(page, "本周城市活动一览") != null);

        page.findViewById(R.id.resource).performClick();
        // With the life tab gone, the resource tab moves from page 2 to page 1.
        assertEquals(1, tabs.getCurrentItem());
        TestSupport.waitFor(() -> findText(page, "天气预报") != null);
    }

    /** A finger swipe of dx pixels across the lower screen (negative: to the left). */
    static void swipe(MainActivity main, int dx) {
        View root = main.getWindow().getDecorView();
        // The gesture is centred on mid-width, two thirds down the screen. For example, on a
        // 480-pixel width with dx of -240, it starts at x 360 and makes four moves of 60 pixels,
        // 50 ms apart. It lifts at x 120 at 250 ms.
        int x = root.getWidth() / 2 - dx / 2, y = root.getHeight() * 2 / 3;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Drawing into an offscreen bitmap the size of the window makes each frame render while
        // the loop advances the looper 100 ms at a time, one second in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) { // the pagers settle as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(canvas);
        }
    }

    /** A swipe moves the community's and the personal centre's tabs, and at their ends the main screen. */
    @Test
    public void swipesMoveTheTabsAndAtTheirEndsTheMainScreen() {
        MainActivity main = community();
        int width = main.getWindow().getDecorView().getWidth();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.fling_view);
        // A leftward swipe of half a screen moves the inner tabs from read to life, while the main
        // pager stays on the community page.
        swipe(main, -width / 2);
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(2, main.pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.theme_title_select), ((TextView) main.findViewById(R.id.life)).getCurrentTextColor());
        assertNotNull(main.findViewById(R.id.community_cursor).getAnimation());
        swipe(main, width / 2);
        assertEquals(0, tabs.getCurrentItem());
        // The inner tabs are already on their first page, so the main pager takes this rightward
        // swipe and moves back to page 1.
        swipe(main, width / 2);
        assertEquals(1, main.pager.getCurrentItem());

        // Page 3's pager is checked the same way: a rightward swipe at its first tab passes to the
        // main pager, which returns to the community page.
        main.pager.setCurrentItem(3, false);
        ViewPager personTabs = (ViewPager) main.findViewById(R.id.person_center_content_viewpager);
        swipe(main, -width / 2);
        assertEquals(1, personTabs.getCurrentItem());
        assertEquals(3, main.pager.getCurrentItem());
        swipe(main, width / 2);
        swipe(main, width / 2);
        assertEquals(0, personTabs.getCurrentItem());
        assertEquals(2, main.pager.getCurrentItem());
    }

    @Test
    public void readPageShowsItsSectionsAndOpensThem() {
        MainActivity main = community();
        View page = main.getWindow().getDecorView();
        TestSupport.waitFor(() -> findText(page, "本周城市活动一览") != null);
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.ad_title_point)).getChildCount());
        assertTrue(((TextView) main.findViewById(R.id.plaza_joy_content_tv)).getText().toString().startsWith("老师"));

        main.findViewById(R.id.horoscope_leo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started intents, so each one is taken from the shadow and built
        // by hand to check the screen it opens.
        StarFortuneActivity star = Robolectric.buildActivity(StarFortuneActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "狮子座".contentEquals(((TextView) star.findViewById(R.id.star_name)).getText()));

        ((Gallery) main.findViewById(R.id.joy_pic_imageView)).performItemClick(null, 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("12", intent.getStringExtra("jiong_id"));
        SquareImgListActivity square = Robolectric.buildActivity(SquareImgListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> findText(square.getWindow().getDecorView(), "晒太阳的柯基") != null);

        main.findViewById(R.id.plaza_joy_text_layout).performClick();
        assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("jokeId"));

        clickRow(page, "本周城市活动一览");
        assertEquals("https://example.com/dy/1", shadowOf(main).getNextStartedActivity().getDataString());
        TestSupport.waitFor(() -> findText(page, "本周城市活动一览").getCurrentTextColor() == main.getResources().getColor(R.color.dy_read));
    }

    /** A picture section without its meng list, and a subscription section without items. */
    @Test
    public void readPageShowsTheSectionsAroundIncompleteOnes() {
        // Section list 3 of the seed is edited before the screen opens. The first section loses
        // its meng list, and the fourth, with its childs removed, is moved to the front.
        JsonArray sections = server.seed.getAsJsonObject("readSections").getAsJsonArray("3");
        sections.get(0).getAsJsonObject().remove("meng");
        JsonObject dy = sections.remove(3).getAsJsonObject();
        dy.remove("childs");
        JsonArray reordered = new JsonArray();
        reordered.add(dy);
        reordered.addAll(sections);
        server.seed.getAsJsonObject("readSections").add("3", reordered);
        MainActivity main = community();
        TestSupport.waitFor(() -> main.findViewById(R.id.plaza_joy_content_tv) != null);
        assertTrue(((TextView) main.findViewById(R.id.plaza_joy_content_tv)).getText().toString().startsWith("老师"));
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.ad_title_point)).getChildCount());
    }

    @Test
    public void failedReadLoadShowsErrorAndTapRetries() throws Exception {
        // Stopping the server makes the first load fail. A new server is started and the app is
        // pointed at it before the retry tap.
        server.stop();
        MainActivity main = community();
        TextView text = (TextView) main.findViewById(R.id.plaza_load_data_textView);
        TestSupport.waitFor(() -> main.getString(R.string.load_error_tv).contentEquals(text.getText()));
        server = ForumServer.start();
        TestSupport.pointAppAt(server);
        main.findViewById(R.id.plaza_load_data_view).performClick();
        TestSupport.waitFor(() -> findText(main.getWindow().getDecorView(), "本周城市活动一览") != null);
    }

    @Test
    public void jokeListLoadsTheNextPageAtTheEnd() {
        JokeActivity jokes = Robolectric.buildActivity(JokeActivity.class, new Intent().putExtra("jokeId", "5")).setup().get();
        ListView list = (ListView) jokes.findViewById(R.id.joke_list);
        // Five rows means the first page is in. Selecting the last row on each poll asks for more
        // until the count reaches 12.
        TestSupport.waitFor(() -> list.getCount() >= 5);
        TestSupport.waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 12;
        });
    }
}
