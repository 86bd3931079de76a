package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.HomeChildren;

import forumstub.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostMsgTest {
    private ForumServer server;

    @Before
    public void setUp() {
        server = ForumServer.start();
        TestSupport.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<PostMsgActivity> open(String path, String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMsgActivity.class)
                .putExtra("path", path).putExtra("fid", fid).putExtra("typeid", "");
        return Robolectric.buildActivity(PostMsgActivity.class, intent).setup();
    }

    private void toast(Activity a, int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** J9: hints for each missing part, a forum picked from the tree, sent, cleared, the new thread opened. */
    @Test
    public void writesNewThread() {
        TestSupport.login(RuntimeEnvironment.getApplication(), server, "alice", "secret");
        Activity a = open("", "").get();
        EditText title = a.findViewById(R.id.post_title_et);
        EditText content = a.findViewById(R.id.post_content_et);
        a.findViewById(R.id.post_send_tv).performClick();
        toast(a, R.string.subject_hint);
        title.setText("新帖标题");
        a.findViewById(R.id.post_send_tv).performClick();
        toast(a, R.string.message_hint);
        content.setText("新帖内容");
        a.findViewById(R.id.post_send_tv).performClick();
        toast(a, R.string.choose_theme);

        TestSupport.waitFor(() -> {
            a.findViewById(R.id.post_theme_layout).performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int pick = -1;
        for (int i = 0; i < list.getCount(); i++) {
            HomeChildren row = (HomeChildren) list.getItemAtPosition(i);
            if (row.getNode() == 3) {
                pick = i;
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.theme_item_name);
                assertTrue(name.getText().toString().startsWith("                [主题分类]"));
            }
        }
        HomeChildren row = (HomeChildren) list.getItemAtPosition(pick);
        list.performItemClick(null, pick, 0);
        assertEquals(row.getPath(), ((TextView) a.findViewById(R.id.post_theme_tv)).getText().toString());

        a.findViewById(R.id.post_send_tv).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新帖标题", next.getStringExtra("titleName"));
        toast(a, R.string.send_success);
        assertEquals("", title.getText().toString());
        assertTrue(server.seed.getAsJsonArray("threads").toString().contains("\"tid\":\"" + next.getStringExtra("tid") + "\""));
    }

    /** Back with typed text asks first: cancel stays, confirm leaves. */
    @Test
    public void backAsksToGiveUp() {
        Activity a = open("灌水区", "2").get();
        ((EditText) a.findViewById(R.id.post_title_et)).setText("草稿");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.dialog_button_cancle).performClick();
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(a.isFinishing());
    }

    /** Sending logged out opens login; a recreated screen keeps what was typed. */
    @Test
    public void loggedOutOpensLoginAndStateSurvives() {
        ActivityController<PostMsgActivity> c = open("灌水区", "2");
        ((EditText) c.get().findViewById(R.id.post_title_et)).setText("草稿");
        ((EditText) c.get().findViewById(R.id.post_content_et)).setText("内容");
        c.get().findViewById(R.id.post_send_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.recreate();
        assertEquals("草稿", ((EditText) c.get().findViewById(R.id.post_title_et)).getText().toString());
    }
}
