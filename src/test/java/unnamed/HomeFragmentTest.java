/*
 * Drives the forum home page inside the main activity under Robolectric against the test server.
 * Forum groups load into an expandable list, the type menu switches between all forums and
 * favourites, pulls reload, the search bar takes voice input and opens results, and a forum tap
 * opens its thread list. showMain builds the activity and finds the page through the forum bar's
 * parent; every helper reads the page through these fields. waitForForums checks list state in one
 * poll: group and child counts, titles, expansion and visibility. The second test starts with no
 * server reachable and checks the retry path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;

import forumstub.ForumServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends TestSupport {

    private MainActivity main;
    private ExpandableListView list;
    private View page;

    private void showMain() {
        main = Robolectric.setupActivity(MainActivity.class);
        // The page is the forum bar's parent, so lookups on it stay inside the home page.
        page = (View) main.findViewById(R.id.main_forum_bar_layout).getParent();
        list = page.findViewById(R.id.home_expandableListView);
    }

    /** Waits for the list to show these forums of the first group, expanded. */
    private void waitForForums(int groups, String... titles) {
        TestSupport.waitFor(() -> {
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            // Returns false until the adapter exists, has the given number of groups, and its
            // first group has exactly as many children as there are titles.
            if (adapter == null || adapter.getGroupCount() != groups || adapter.getChildrenCount(0) != titles.length) {
                return false;
            }
            for (int i = 0; i < titles.length; i++) {
                // Each child is a map whose "title" entry must match, in order.
                if (!titles[i].equals(((Map<?, ?>) adapter.getChild(0, i)).get("title"))) {
                    return false;
                }
            }
            // The first group must also be expanded and the list shown.
            return list.isGroupExpanded(0) && list.getVisibility() == View.VISIBLE;
        });
    }

    private void pickType(int item) {
        // The type text opens a popup whose content is a ListView; in the test below, item 0 is
        // all forums and item 1 is favourites.
        page.findViewById(R.id.main_forum_bar_type_text).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, 0);
    }

    private void touch(int action, int y) {
        // Down time and event time are both 0, and x is fixed at 10.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** A pull past the header's height; waits for the reload to write the refresh time. */
    private void pullToRefresh() {
        TextView updated = page.findViewById(R.id.head_lastUpdatedTextView);
        // The refresh-time text is cleared first, so the wait below passes only once a new reload
        // has written it.
        updated.setText("");
        // Moves from y 10 to 20 and then to 1510: a 1500-pixel drag, far past the header height.
        int pull = 1500;
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 20);
        touch(MotionEvent.ACTION_MOVE, 10 + pull);
        touch(MotionEvent.ACTION_UP, 10 + pull);
        TestSupport.waitFor(() -> updated.getText().toString().startsWith(main.getString(R.string.lately_refresh)));
    }

    @Test
    public void forumHomeListsSwitchesRefreshesSearchesAndOpensAForum() {
        showMain();
        waitForForums(1, "本地生活", "灌水乐园");
        assertEquals("生活", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("g"));

        // favourites ask for login first, then show alice's; the menu goes back to all forums
        pickType(1);
        // Favourites start the login screen first. After login and RESULT_OK, the list shows the
        // one favourite forum.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        TestSupport.login(main, "alice", "secret");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitForForums(1, "灌水乐园");
        // The type label is kept to check that a pull refresh stays on favourites rather than
        // going back to all forums.
        CharSequence favourites = ((TextView) page.findViewById(R.id.main_forum_bar_type_text)).getText();
        pullToRefresh();
        waitForForums(1, "灌水乐园");
        assertEquals(favourites, ((TextView) page.findViewById(R.id.main_forum_bar_type_text)).getText());
        pickType(0);
        waitForForums(1, "本地生活", "灌水乐园");

        // a pull past the header's height reloads and writes the refresh time
        server.seed.getAsJsonArray("forumGroups").add(JsonParser.parseString(
                "{\"g\":\"新区\",\"forums\":[{\"fid\":\"9\",\"title\":\"新版块\",\"todayposts\":\"0\"}]}"));
        // The group added to the seed shows after the pull as a second group, and the first group
        // is unchanged.
        pullToRefresh();
        waitForForums(2, "本地生活", "灌水乐园");

        // the search button opens the bar; voice fills it; a second tap searches
        server.seed.getAsJsonArray("threads").add(JsonParser.parseString(
                "{\"tid\":\"901\",\"fid\":\"2\",\"subject\":\"城南夜话第一帖\",\"author\":\"bob\"}"));
        // The thread added to the seed is the only one that matches, so it becomes the single
        // search hit.
        View bar = page.findViewById(R.id.main_forum_bar_search_layout);
        // The first tap only shows the bar. The second tap, with text in the bar, starts the
        // search for a result carrying the keywords.
        page.findViewById(R.id.main_forum_bar_search_btn).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.findViewById(R.id.main_forum_bar_search_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("城南夜话")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("城南夜话", ((EditText) page.findViewById(R.id.main_forum_bar_search_input_text)).getText().toString());
        page.findViewById(R.id.main_forum_bar_search_btn).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("城南夜话", search.intent.getStringExtra("keywords"));
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        ListView found = results.findViewById(R.id.search_list);
        TestSupport.waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("城南夜话第一帖", found.getAdapter().getItem(0));
        // Tapping the hit opens the reader with its tid first in tids. Handing the search result
        // back to the main screen closes the bar.
        shadowOf(found).performItemClick(0);
        Intent thread = shadowOf(results).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("901", thread.getStringArrayListExtra("tids").get(0));
        shadowOf(main).receiveResult(search.intent, shadowOf(results).getResultCode(), null);
        assertEquals(View.GONE, bar.getVisibility());

        // back closes an open bar
        page.findViewById(R.id.main_forum_bar_search_btn).performClick();
        // Back is sent as a down/up pair; with the bar open, it only hides the bar.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, bar.getVisibility());

        // a forum tap opens its thread list
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Position 1 is the first child under the expanded group 0, so the first forum's fid and
        // title are passed on.
        Intent posts = shadowOf(main).getNextStartedActivity();
        assertEquals(PostsListActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("2", posts.getStringExtra("fid"));
        assertEquals("本地生活", posts.getStringExtra("title"));
    }

    @Test
    public void firstLoadWithoutServerShowsRetryAndRetryLoads() throws Exception {
        // The port is kept so the server can be started again at the address the app already
        // points to.
        int port = server.port();
        server.stop();
        // With the server stopped, the first load fails and shows the load error with a retry
        // control. A click on that control after the restart loads the forums.
        showMain();
        TextView retry = page.findViewById(R.id.click_to_refresh_text);
        TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.load_error_tv), retry.getText().toString());
        server = ForumServer.start(port);
        page.findViewById(R.id.click_to_refresh).performClick();
        waitForForums(1, "本地生活", "灌水乐园");
    }
}
