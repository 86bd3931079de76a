/*
 * Drives the app's main screen under Robolectric against the ForumServer that TestSupport starts
 * before each test. It checks the news page's slides and thread list, paging to the end, the type
 * menu, taps that launch other screens, recovery after a failed load and the chat button. Each
 * action is followed by waitFor, which idles the main looper until background requests have filled
 * the views. Launched activities and services are taken from the shadow's queue in launch order.
 * opensWithFloors builds the thread screen from a captured intent to check what that screen loads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import forumstub.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Extending TestSupport gives each test a fresh server and an app already pointed at it, so the
 * counts below depend only on that server's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest extends TestSupport {

	/** Slides, the first type's threads, load more to the end, the type menu, a thread tap, slide taps. */
	@Test
	public void newsPage() {
		// setupActivity runs create, start and resume, so the first requests are already under way
		// when the next lines wait on 3 slide dots and a list count of 12.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PullToRefreshRightListView list = main.findViewById(R.id.right_list);
		RadioGroup dots = main.findViewById(R.id.title_point);
		waitFor(() -> dots.getChildCount() == 3 && list.getCount() == 12);
		assertEquals("车展专题", ((TextView) main.findViewById(R.id.recommend_title)).getText().toString());

		// Selecting the last position of the 12-entry list scrolls to its end and triggers the
		// next page; a count of 14 shows that page came back with two more entries.
		list.setSelection(11);
		waitFor(() -> list.getCount() == 14);
		// Scrolling back to the top and waiting until position 13 is out of view makes the later
		// setSelection(13) a new move to the end, not a selection the list already shows.
		list.setSelection(0);
		waitFor(() -> list.getLastVisiblePosition() < 13);
		list.setSelection(13);
		// The third move to the end finds nothing more to load, so the end-of-list toast is
		// expected instead of a higher count.
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));

		main.findViewById(R.id.main_focus_type).performClick();
		// The type button shows a PopupWindow; shadowOf on the application returns the latest one,
		// whose content view is the menu list.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 4, 4);
		// The pull-to-refresh list has header or footer views, so ListView wraps its adapter in a
		// HeaderViewListAdapter; the test unwraps it to see that the new type shows a
		// ThreadListAdapter with a count of 5.
		waitFor(() -> list.getCount() == 5 && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ThreadListAdapter);

		// getChildAt counts only visible children, so subtracting the first visible position turns
		// adapter position 3 into a child index.
		View row = list.getChildAt(3 - list.getFirstVisiblePosition());
		list.performItemClick(row, 3, 3);
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
		// The detail screen receives every thread id of the list plus the index of the tapped one
		// among them, which is 1 and not the list position 3.
		assertEquals(Arrays.asList("201", "204", "207"), thread.getStringArrayListExtra("tids"));
		assertEquals(1, thread.getIntExtra("position", -1));
		opensWithFloors(thread, "本地美食探店合集");

		RecommendGallery gallery = main.findViewById(R.id.recommend_gallery);
		// Taps are made relative to the selected position, so the test does not depend on where
		// the gallery starts.
		int first = gallery.getSelectedItemPosition();
		// A slide that points at a thread opens the detail screen with only that thread's id in
		// tids.
		gallery.performItemClick(null, first, first);
		Intent slide = shadowOf(main).getNextStartedActivity();
		assertEquals(Arrays.asList("201"), slide.getStringArrayListExtra("tids"));
		opensWithFloors(slide, "春季车展新车汇总");
		// The second slide opens a forum list instead, and the forum id "1" is read back from the
		// intent.
		gallery.performItemClick(null, first + 1, first + 1);
		Intent forum = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsListActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("1", forum.getStringExtra(""));
		gallery.performItemClick(null, first + 2, first + 2);
		// The third slide opens a link, so the started intent carries the URL as its data.
		assertEquals(Uri.parse("https://example.com/event"), shadowOf(main).getNextStartedActivity().getData());
		// A slide tap is also reported to the server, which adds a clicks field to the third ad in
		// its seed; the report runs in the background, so the test waits for it.
		waitFor(() -> server.seed.getAsJsonArray("ads").get(2).getAsJsonObject().has("clicks"));
	}

	/** The thread screen that the intent starts shows the news thread's first floor. */
	static void opensWithFloors(Intent intent, String subject) {
		// Building the activity from the captured intent gives it exactly the extras the tap
		// produced.
		ThreadDetailActivity detail = Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup().get();
		ListView floors = detail.findViewById(R.id.thread_detail_list);
		// Position 2 is where this list holds the thread's first floor, so the condition needs
		// more than 3 entries before it reads that position.
		waitFor(() -> floors.getCount() > 3 && floors.getItemAtPosition(2) instanceof ThreadDetailBean
				&& subject.equals(((ThreadDetailBean) floors.getItemAtPosition(2)).getMessage()));
	}

	/** With the server away the page offers a retry, which loads slides and list once it is back. */
	@Test
	public void retryAfterFailedLoad() throws Exception {
		// The port is kept so that the restarted server listens where pointAppAt already aimed the
		// app, and nothing has to be pointed again.
		int port = server.port();
		server.stop();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View retry = main.findViewById(R.id.click_to_refresh);
		// With the server stopped the first load fails, and the page shows its retry view.
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		server = ForumServer.start(port);
		retry.performClick();
		PullToRefreshRightListView list = main.findViewById(R.id.right_list);
		// A single retry must reload both parts, the list count and the slide area.
		waitFor(() -> list.getCount() == 12 && main.findViewById(R.id.recommend_layout).getVisibility() == View.VISIBLE);
	}

	/** The chat button asks for login when logged out, and connects and opens the chat screen when logged in. */
	@Test
	public void chatButton() {
		// Keeping the ActivityController lets the test pause and resume the screen later, which
		// setupActivity does not allow.
		ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = page.get();
		main.findViewById(R.id.btn_mochat).performClick();
		// When logged out, the chat button starts login for a result instead of the chat screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// TestSupport.login goes through the real login request and stores the account, so the
		// next click takes the logged-in branch.
		TestSupport.login(main, "alice", "secret");
		main.findViewById(R.id.btn_mochat).performClick();
		// The connect token is the ry_token that the login response copies from the seed user.
		assertEquals("ry-alice", io.rong.app.RongBaseContext.getInstance().getToken());
		assertEquals(io.rong.app.activity.MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Robolectric only records started services, so the test builds IMInfoService from the
		// captured intent and runs its start command itself.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(IMInfoService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(IMInfoService.class, service).create().startCommand(0, 1);
		waitFor(() -> UserSession.getUnreadCount() == 3);
		// The unread mark is checked only after a pause and resume, the point at which the screen
		// is expected to refresh it from UserSession.
		page.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_mark).getVisibility());
	}
}
