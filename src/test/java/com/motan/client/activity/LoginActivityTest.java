/*
 * Robolectric tests for logging in against the ForumServer stub. A BaseActivity subclass asks for
 * login from a plain host activity, and the login intent it starts is built into a LoginActivity.
 * The test then fills the fields and taps the button. The tests check the stored user data, the
 * result code, the AccountManager listener, logout, and the messages for an empty or a wrong
 * password.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.motan.client.activity5610.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.BaseActivity;
import unnamed.ContextUtil;
import unnamed.TestSupport;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    /** A screen's startLoginForResult opens the login screen for that request. */
    static class Screen extends BaseActivity {
        /**
         * attachContext gives the bare Screen the host as its context, so the login screen is
         * started from the host with request code 16.
         */
        void askLogin(Activity host) {
            attachContext(host);
            startLoginForResult(16);
        }
    }

    private LoginActivity loginFrom(Activity host) {
        new Screen().askLogin(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginReturnsOkAndStoresUserAndLogoutClearsIt() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginActivity login = loginFrom(host);
        // A one-element array lets the listener lambda set a flag that the test reads afterwards.
        boolean[] told = {false};
        AccountManager.getInstance().addListener(() -> told[0] = true);
        type(login, "alice", "secret");
        // Login waits for the stub's answer, and the screen finishing marks it done.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", ContextUtil.getUserId(login));
        assertEquals("alice", ContextUtil.getUserName(login));
        assertEquals("ry-alice", ContextUtil.getImString(login, "ry_token"));
        assertFalse(ContextUtil.getLoginToken(login).isEmpty());
        assertTrue(told[0]);

        // The flag is reset so the next check proves that logout itself notified the listener.
        told[0] = false;
        UserSession.getInstance().logout(login);
        assertEquals("", ContextUtil.getUserId(login));
        assertEquals("", ContextUtil.getImString(login, "im_token"));
        assertTrue(told[0]);
    }

    @Test
    public void emptyAndWrongPasswordShowTheirMessageAndStay() {
        LoginActivity login = loginFrom(Robolectric.setupActivity(Activity.class));
        type(login, "alice", "");
        // The empty password is rejected at once, so its toast is checked without waiting. The
        // wrong password needs the server's answer, so its message is polled for.
        assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        type(login, "alice", "wrong");
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", ContextUtil.getUserId(login));
    }
}
