/*
 * Checks the name and password fields, posts them to the login path through PageHelper, and reacts
 * in loginHandler. On success it stores the returned AccountInfo, notifies AccountManager and
 * finishes with RESULT_OK. A network error or a server message is shown as a toast and the screen
 * stays open for another try.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.motan.client.activity5610.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.ContextUtil;
import unnamed.PageHelper;

/**
 * 登录：成功后保存用户并以 RESULT_OK 返回
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText userNameInput;
    private EditText passwordInput;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the UI thread. STARTED and FINISHED are ignored, and any other unnamed code is expected to
     * carry a message in obj.
     */
    private final Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PageHelper.SUCCESS:
                // Saving comes before notifyChanged, so listeners that read the stored user when
                // notified find the new account.
                ContextUtil.saveUser(LoginActivity.this, (AccountInfo) msg.obj);
                AccountManager.getInstance().notifyChanged();
                setResult(RESULT_OK);
                finish();
                break;
            case PageHelper.NET_ERROR:
                toast(getString(R.string.no_net_and_check));
                break;
            case PageHelper.STARTED:
            case PageHelper.FINISHED:
                break;
            default:
                toast(String.valueOf(msg.obj));
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        userNameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the name is trimmed. A name of only spaces counts as empty, while the password is
        // sent exactly as typed.
        String name = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (name.length() == 0) {
            toast(getString(R.string.login_name_empty));
            return;
        }
        if (password.length() == 0) {
            toast(getString(R.string.login_password_empty));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", password);
        // A new PageHelper is made on each click, so two quick taps start two requests that both
        // report to the same handler.
        PageHelper helper = new PageHelper(this);
        helper.setHandler(loginHandler);
        helper.request(getString(R.string.loginPath), params, AccountInfo.class);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
