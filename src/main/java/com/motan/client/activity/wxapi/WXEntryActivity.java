/*
 * Builds a plain-text ACTION_SEND intent from the title and URL extras, opens the system chooser
 * and finishes at once, so it leaves no screen of its own.
 */
package com.motan.client.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.activity5610.R;

/** Shares "shareTitle" and "shareUrl" through the system's share chooser, then closes. */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("shareTitle");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title and URL joined by a space; a missing extra appears as "null".
        send.putExtra(Intent.EXTRA_TEXT, title + " " + getIntent().getStringExtra("shareUrl"));
        startActivity(Intent.createChooser(send, getString(R.string.share)));
        finish();
    }
}
