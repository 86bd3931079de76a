/*
 * Walks the person-centre page of the main screen through one scenario against ForumServer. It
 * starts logged out, logs in as alice and checks the header, avatar, message mark and chat. It
 * then signs in, opens a row from each tab, visits personal info and settings, logs out and logs
 * in as bob. Robolectric does not run screens started for a result, so open builds them from the
 * captured intent and comeBack hands their result code back to main between a pause and a resume.
 * The controller and main fields are set at the start of the test and shared with these helpers.
 * shown finds rows by their visible text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.CacheBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Header, login, sign, the four tabs with the message mark, settings and personal info. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterTest extends TestSupport {

    /**
     * Set by personCentre before any helper runs; comeBack needs it to pause and resume main
     * around a result.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** The shown view whose text is exactly text, or null. */
    TextView shown(String text) {
        // findViewsWithText matches text that contains the string, ignoring case, so the loop
        // keeps only exact matches that isShown reports as visible along with every ancestor.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return (TextView) v;
            }
        }
        // Returning null lets waitFor poll until a row appears and lets assertNull prove a row is
        // gone.
        return null;
    }

    /** Returns to the main screen with the result of the screen it opened, as Android does. */
    void comeBack(IntentForResult opened, int resultCode) {
        // Android delivers onActivityResult while the caller is paused, so the result goes in
        // between pause and resume and any refresh done on resume sees it.
        controller.pause();
        shadowOf(main).receiveResult(opened.intent, resultCode, null);
        controller.resume();
    }

    <T extends Activity> T open(IntentForResult opened, Class<T> type) {
        // Checking the target class first makes a wrong launch fail with a clear assertion.
        assertEquals(type.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened.intent).setup().get();
    }

    /** Logs in on the login screen that opened, and comes back with its result. */
    void logIn(IntentForResult opened, String name, String password) {
        LoginActivity screen = open(opened, LoginActivity.class);
        ((EditText) screen.findViewById(R.id.login_username)).setText(name);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        // The login screen finishes itself after a successful request; waiting on isFinishing
        // covers that background call before its result code is read.
        screen.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(screen::isFinishing);
        comeBack(opened, shadowOf(screen).getResultCode());
    }

    void openRow(String text, String tid) {
        TestSupport.waitFor(() -> shown(text) != null);
        TextView row = shown(text);
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The first id in tids must be the tapped row's thread.
        assertEquals(tid, thread.getStringArrayListExtra("tids").get(0));
    }

    @Test
    public void personCentre() {
        // A controller is built rather than a plain activity so that comeBack can pause and resume
        // it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(3);
        TextView button = main.findViewById(R.id.person_center_login_btn);
        TextView name = main.findViewById(R.id.person_center_user_name);
        ImageView icon = main.findViewById(R.id.person_center_user_icon);
        View mark = main.findViewById(R.id.person_center_myMessage_right);
        // Lookups under this page view keep findViewById to the person-centre page;
        // main.findViewById returns the first view with an id anywhere in the window.
        View page = (View) main.findViewById(R.id.person_center_setting).getParent();

        // Logged out: default name and icon; the button opens login, which comes back logged in.
        TestSupport.waitFor(() -> shown("请先登录") != null);
        assertEquals("登录", button.getText().toString());
        assertEquals("昵称", name.getText().toString());
        // When logged out, the header button starts login for a result, and logIn completes it as
        // alice.
        button.performClick();
        logIn(shadowOf(main).getNextStartedActivityForResult(), "alice", "secret");
        TestSupport.waitFor(() -> shown("春天的花开了") != null); // my threads, without a tap
        assertEquals("alice", name.getText().toString());
        assertEquals("签到", button.getText().toString());
        TestSupport.waitFor(() -> pixel(icon) == 0xFF43A047); // the stand-in's avatar for alice
        TestSupport.waitFor(() -> mark.getVisibility() == View.VISIBLE); // bob replied to alice's thread
        page.findViewById(R.id.btn_mochat).performClick(); // chat: connects with alice's IM token
        assertEquals(io.rong.app.activity.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ry-alice", io.rong.app.RongBaseContext.getInstance().getToken());
        // The service is built from the captured intent because Robolectric only records started
        // services.
        Robolectric.buildService(IMInfoService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitFor(() -> UserSession.getUnreadCount() == 3);
        controller.pause().resume(); // back from the chat: the mark shows; a second chat does not connect again
        assertEquals(View.VISIBLE, page.findViewById(R.id.unread_msg_mark).getVisibility());
        // Clearing the toast record first makes the count reflect only the second chat tap.
        ShadowToast.reset();
        page.findViewById(R.id.btn_mochat).performClick();
        assertEquals(0, ShadowToast.shownToastCount());

        // Sign: signed for the rest of the day; a second sign-in today is refused.
        button.performClick();
        // After login the same button starts the sign screen for a result.
        IntentForResult sign = shadowOf(main).getNextStartedActivityForResult();
        SignActivity signing = open(sign, SignActivity.class);
        TestSupport.waitFor(signing::isFinishing);
        // The sign screen sends its request itself and finishes with RESULT_OK, which comeBack
        // passes on so main relabels the button.
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        comeBack(sign, Activity.RESULT_OK);
        assertEquals("已签到", button.getText().toString());
        // The same captured intent builds a second sign screen; the server refuses a repeat sign
        // for today, and the refusal text appears in the first child of its content view.
        SignActivity again = open(sign, SignActivity.class);
        TextView signText = (TextView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> "今天已经签到过了".equals(signText.getText().toString()));

        // The tabs: each row opens its thread.
        openRow("春天的花开了", "101");
        main.findViewById(R.id.person_center_mySave).performClick();
        openRow("周末一起爬山", "102");
        main.findViewById(R.id.person_center_myMessage).performClick();
        // Opening the messages tab hides the unread mark.
        assertEquals(View.GONE, mark.getVisibility());
        openRow("bob: 春天的花开了", "101");
        // The track tab lists read threads from the local cache, so the test writes a "read" entry
        // straight into CacheManager with the current time instead of going through the server.
        CacheBean read = new CacheBean();
        read.setCid("tid=102");
        read.setJsonData("{\"tid\":\"102\",\"subject\":\"读过的帖子\"}");
        read.setCacheTime(String.valueOf(System.currentTimeMillis()));
        read.setType("read");
        CacheManager.saveCache(main, read);
        main.findViewById(R.id.person_center_myTrack).performClick();
        openRow("读过的帖子", "102");

        // Personal info, then settings: location on, and log out.
        icon.performClick();
        // The avatar starts personal info without a result, so its screen is built directly from
        // the intent.
        Intent info = shadowOf(main).getNextStartedActivity();
        PersonalInfoActivity infoScreen = Robolectric.buildActivity(PersonalInfoActivity.class, info).setup().get();
        assertEquals("alice", ((TextView) infoScreen.findViewById(R.id.info_name)).getText().toString());
        main.findViewById(R.id.person_center_setting).performClick();
        IntentForResult set = shadowOf(main).getNextStartedActivityForResult();
        SetActivity settings = open(set, SetActivity.class);
        settings.findViewById(R.id.set_location).performClick();
        // The location toggle in settings writes "yes" to the "location" preference.
        assertEquals("yes", ContextUtil.getPreference(main, "location"));
        settings.findViewById(R.id.set_logout).performClick();
        assertTrue(settings.isFinishing());
        // Logging out finishes settings, and its result code, passed back, resets the header to
        // its logged-out texts.
        comeBack(set, shadowOf(settings).getResultCode());
        assertEquals("登录", button.getText().toString());
        assertEquals("昵称", name.getText().toString());

        // Logged out, the tabs are empty; bob's login lists only his threads.
        main.findViewById(R.id.person_center_mySendedPost).performClick();
        // When logged out, the sent-posts tab asks for a login again, and none of alice's rows may
        // remain shown.
        TestSupport.waitFor(() -> shown("请先登录") != null);
        assertNull(shown("春天的花开了"));
        assertNull(shown("周末一起爬山"));
        button.performClick();
        logIn(shadowOf(main).getNextStartedActivityForResult(), "bob", "secret2");
        // Logging in as bob must reload the tab for him instead of keeping alice's rows.
        TestSupport.waitFor(() -> shown("地铁三号线开通了") != null);
        assertNull(shown("春天的花开了"));
    }

    /**
     * The class runs in NATIVE graphics mode, so getPixel reads the decoded avatar's real colour;
     * the cast requires the ImageView to hold a BitmapDrawable.
     */
    static int pixel(ImageView icon) {
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(90, 90);
    }
}
