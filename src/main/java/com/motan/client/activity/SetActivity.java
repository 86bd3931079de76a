/*
 * Binds the location check box to the "location" preference, writing "yes" or "no" on each change.
 * The logout button logs the user out through UserSession and then finishes with RESULT_OK.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.motan.client.activity5610.R;

import unnamed.ContextUtil;
import unnamed.UserSession;

/** Settings: the "location" setting ("yes"/"no") that the reply and post screens read, and logout. */
public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set);
		CheckBox location = (CheckBox) findViewById(R.id.set_location);
		// Any value other than "yes", including an unset preference, shows the box unchecked.
		location.setChecked("yes".equals(ContextUtil.getPreference(this, "location")));
		location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The setting is saved at once on each toggle; there is no separate save step.
				ContextUtil.savePref(SetActivity.this, "location", checked ? "yes" : "no");
			}
		});
		findViewById(R.id.set_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.getInstance().logout(SetActivity.this);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
