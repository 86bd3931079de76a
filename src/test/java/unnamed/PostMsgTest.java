/*
 * Exercises the post-writing screen against ForumServer. It covers the hint toasted for each
 * missing field, picking a forum from a popup tree, and adding a picture and an address through
 * results fed back to the screen. It then sends and checks what the server stored, and also covers
 * the confirm popup on back and state kept across recreation. open builds the screen from path,
 * fid and typeid extras, so each test decides whether a forum is preset. pick answers the picture
 * picker with a temporary file of 20000 zero bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.HomeChildren;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostMsgTest extends TestSupport {

    /**
     * Empty path and fid leave no forum preset; typeid is empty in every call.
     */
    private ActivityController<PostMsgActivity> open(String path, String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMsgActivity.class)
                .putExtra("path", path).putExtra("fid", fid).putExtra("typeid", "");
        return Robolectric.buildActivity(PostMsgActivity.class, intent).setup();
    }

    /**
     * Comparing against the string resource keeps the checks in step with whatever text the
     * resources hold.
     */
    private void toast(Activity a, int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** Answers the picture picker the grid's add cell opened. */
    private void pick(Activity a) throws Exception {
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[20000]);
        // The file goes back as the data Uri of an OK result for the activity started last, which
        // must be the picker the grid opened; its 20000-byte size is what the stored attachment is
        // checked against.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
    }

    /** Hints for each missing part, a forum picked from the tree, sent, cleared, the new thread opened. */
    @Test
    public void writesNewThread() throws Exception {
        // Logging in on the application context before the screen opens lets send get past the
        // login check.
        TestSupport.login(RuntimeEnvironment.getApplication(), "alice", "secret");
        Activity a = open("", "").get();
        EditText title = a.findViewById(R.id.post_title_et);
        EditText content = a.findViewById(R.id.post_content_et);
        // Each send is refused with a hint for the first missing field, in the order subject,
        // message, forum.
        a.findViewById(R.id.post_send_tv).performClick();
        toast(a, R.string.subject_hint);
        title.setText("新帖标题");
        a.findViewById(R.id.post_send_tv).performClick();
        toast(a, R.string.message_hint);
        content.setText("新帖内容");
        a.findViewById(R.id.post_send_tv).performClick();
        toast(a, R.string.choose_theme);

        // The click is repeated inside waitFor, so if it shows no popup yet, a later round tries
        // again after the looper has run.
        TestSupport.waitFor(() -> {
            a.findViewById(R.id.post_theme_layout).performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The loop keeps the last entry whose typeid is "2"; pick stays -1 if none matches.
        int pick = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("2".equals(((HomeChildren) list.getItemAtPosition(i)).getTypeid())) {
                pick = i;
            }
        }
        TextView name = list.getAdapter().getView(pick, null, list).findViewById(R.id.theme_item_name);
        // The row shows the entry's name after eight no-break spaces.
        assertEquals("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0[主题分类]出行", name.getText().toString());
        list.performItemClick(null, pick, 0);
        // Once an entry is chosen, the theme text shows it as parent > child.
        assertEquals("本地生活 > 出行", ((TextView) a.findViewById(R.id.post_theme_tv)).getText().toString());

        GridView grid = a.findViewById(R.id.post_add_pic_gallery);
        // Cell 0 is the add cell; after one picture the grid count goes to 2.
        grid.performItemClick(null, 0, 0);
        pick(a);
        assertEquals(2, grid.getAdapter().getCount());
        a.findViewById(R.id.post_add_location_tv).performClick();
        // The address screen returns the text under the extra key "adress", spelled as the app
        // reads it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("adress", "人民路5号"));

        a.findViewById(R.id.post_send_tv).performClick();
        // peekNextStartedActivity waits without taking the intent off the queue, so
        // getNextStartedActivity can still read it.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新帖标题", next.getStringExtra("titleName"));
        toast(a, R.string.send_success);
        assertEquals("", title.getText().toString());
        // The test expects the server to put the new thread first in its threads array.
        JsonObject thread = server.seed.getAsJsonArray("threads").get(0).getAsJsonObject();
        assertEquals(next.getStringExtra("tid"), thread.get("tid").getAsString());
        assertEquals("2", thread.get("fid").getAsString());
        // The attachment arrives Base64-encoded; decoding it must give back all 20000 bytes of the
        // picked file.
        assertEquals(20000, Base64.getDecoder().decode(server.seed.getAsJsonArray("attachments").get(0).getAsJsonObject().get("data").getAsString()).length);
        assertEquals("1", thread.get("aids").getAsString());
        assertEquals("人民路5号", thread.get("location").getAsString());
        // After a successful send the grid drops back to the add cell alone, just as the title is
        // cleared.
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** Back with typed text asks first: cancel stays, confirm leaves. */
    @Test
    public void backAsksToGiveUp() {
        // A path and fid are given, so this screen starts with a forum already set.
        Activity a = open("灌水区", "2").get();
        ((EditText) a.findViewById(R.id.post_title_et)).setText("草稿");
        // onKeyDown is called directly with a back key-down; with text typed, it shows a confirm
        // popup instead of finishing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.dialog_button_cancle).performClick();
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(a.isFinishing());
    }

    /** Sending logged out opens login; a recreated screen keeps what was typed and picked. */
    @Test
    public void loggedOutOpensLoginAndStateSurvives() throws Exception {
        // This test never logs in, so send must open the login screen.
        ActivityController<PostMsgActivity> c = open("灌水区", "2");
        ((EditText) c.get().findViewById(R.id.post_title_et)).setText("草稿");
        ((EditText) c.get().findViewById(R.id.post_content_et)).setText("内容");
        c.get().findViewById(R.id.post_send_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        ((GridView) c.get().findViewById(R.id.post_add_pic_gallery)).performItemClick(null, 0, 0);
        pick(c.get());
        // recreate destroys the activity and builds a new one through saved instance state, and
        // the new instance must restore the title, the content and the picture cell.
        c.recreate();
        assertEquals("草稿", ((EditText) c.get().findViewById(R.id.post_title_et)).getText().toString());
        assertEquals("内容", ((EditText) c.get().findViewById(R.id.post_content_et)).getText().toString());
        assertEquals(2, ((GridView) c.get().findViewById(R.id.post_add_pic_gallery)).getAdapter().getCount());
        // The rebuilt screen hides load_layout once it has finished loading.
        TestSupport.waitFor(() -> c.get().findViewById(R.id.load_layout).getVisibility() == View.GONE);
    }
}
