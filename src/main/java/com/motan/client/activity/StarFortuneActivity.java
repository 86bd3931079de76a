/*
 * Requests the fortune for one sign id and writes the returned map's "name" and "fortune" entries
 * into two text views. On failure the fortune view shows the server's message or a generic error.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.motan.client.activity5610.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.CacheKeyProvider;
import unnamed.PageHelper;

/** Shows the fortune of the sign in "startId" (0 aries to 11 pisces). */
public class StarFortuneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_fortune_layout);
        final TextView name = (TextView) findViewById(R.id.star_name);
        final TextView fortune = (TextView) findViewById(R.id.star_fortune);
        PageHelper helper = new PageHelper(this);
        helper.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PageHelper.SUCCESS) {
                    Map<?, ?> star = (Map<?, ?>) msg.obj;
                    // String.valueOf turns a missing key into the text "null" instead of throwing.
                    name.setText(String.valueOf(star.get("name")));
                    fortune.setText(String.valueOf(star.get("fortune")));
                } else if (msg.what != PageHelper.STARTED && msg.what != PageHelper.FINISHED) {
                    fortune.setText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.load_error_tv));
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // The id is sent as text, and a missing "startId" sends "0".
        params.put("id", String.valueOf(getIntent().getIntExtra("startId", 0)));
        helper.request(CacheKeyProvider.getString("starFortunePath"), params, Map.class);
    }
}
