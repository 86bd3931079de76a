/*
 * Uses a single TextView as the whole content, sends the sign request, and updates the text from
 * the handler messages. On success it stores the date parsed from the response under a preference
 * key equal to the user name, then finishes.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import java.util.HashMap;

import unnamed.ContextUtil;
import unnamed.JsonUtil;
import unnamed.PageHelper;

/** Signs the user in for today on the server, keeps the server's date under the user name and returns RESULT_OK. */
public class SignActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView text = new TextView(this);
		text.setText(R.string.person_signing);
		setContentView(text);
		PageHelper helper = new PageHelper(this);
		helper.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == PageHelper.SUCCESS) {
					// The key is the user name itself, so each account on the device keeps its own
					// sign date.
					ContextUtil.savePref(SignActivity.this, ContextUtil.getUserName(SignActivity.this),
							JsonUtil.fromJson((String) msg.obj, String.class));
					setResult(RESULT_OK);
					finish();
				} else if (msg.what == PageHelper.NET_ERROR) {
					text.setText(R.string.load_error_tv);
				} else if (msg.what != PageHelper.STARTED && msg.what != PageHelper.FINISHED) { // already signed, login needed, time-out
					// For these codes obj is cast to String as the server's message; a non-String
					// obj would throw ClassCastException.
					text.setText((String) msg.obj);
				}
			}
		});
		helper.request(getString(R.string.signPath), new HashMap<String, String>(), String.class);
	}
}
