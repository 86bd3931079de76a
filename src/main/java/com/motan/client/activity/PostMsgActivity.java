/*
 * Inflates the post layout and hands the work to PostMsgView. The activity binds the view, sets
 * the target forum from the extras and refreshes its data. It then forwards results, the back key,
 * pause, destroy and state save and restore to the view, which lives as long as the activity.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.motan.client.activity5610.R;

import unnamed.PostMsgView;

/** Hosts PostMsgView: the new-thread screen for the forum given by the extras "path", "fid", "typeid". */
public class PostMsgActivity extends Activity {
    private PostMsgView postMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_msg_layout);
        // The view is created in onCreate before any other callback, so the forwarding methods
        // below find it set.
        postMsgView = new PostMsgView();
        postMsgView.bindView(this, findViewById(R.id.post_msg_view));
        Intent intent = getIntent();
        postMsgView.setTheme(intent.getStringExtra("path"), intent.getStringExtra("fid"), intent.getStringExtra("typeid"));
        postMsgView.refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        postMsgView.handleResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleBack leaves through goBack, which calls onBackPressed, so back is caught here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postMsgView.handleBack();
            // Returning true consumes the key, so the default back handling never runs from here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        postMsgView.pauseVoice();
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy, while the activity is still intact.
        postMsgView.releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view's state is written into the same bundle that onRestoreInstanceState later
        // passes back to restoreState.
        postMsgView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        postMsgView.restoreState(savedInstanceState);
    }
}
