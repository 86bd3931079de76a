/* Stand-in for the IM SDK's chat screen: shows who is connected. */
package io.rong.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.app.RongBaseContext;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView who = new TextView(this);
		who.setText("connected: " + RongBaseContext.getInstance().getToken());
		setContentView(who);
	}
}
