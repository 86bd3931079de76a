package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.activity5610.R;

import java.util.ArrayList;

import unnamed.ThreadDetailView;

/**
 * Hosts ThreadDetailView. Opened from a list ("tids", "titleNameList", "position", "plateName") or
 * after a new thread ("tid", "titleName", "plateName"); a thread opened while it shows is pushed in.
 */
public class ThreadDetailActivity extends Activity {

    private ThreadDetailView threadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_detail);
        threadView = new ThreadDetailView(this, findViewById(android.R.id.content));
        String[] thread = threadOf(getIntent());
        threadView.loadThread(thread[0], null, "", getIntent().getStringExtra("plateName"), thread[1]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String[] thread = threadOf(intent);
        // A thread opened while this one shows is pushed into the view instead of being loaded
        // from scratch.
        threadView.onPushThread(thread[0], thread[1]);
    }

    /** The thread id and title the intent names. */
    private static String[] threadOf(Intent intent) {
        ArrayList<String> tids = intent.getStringArrayListExtra("tids");
        // The list form wins when "tids" is present; otherwise "tid" and "titleName" are used.
        if (tids == null) {
            return new String[] {intent.getStringExtra("tid"), intent.getStringExtra("titleName")};
        }
        // position defaults to 0 and must be a valid index in both lists, so "titleNameList" must
        // be at least as long as "tids".
        int position = intent.getIntExtra("position", 0);
        return new String[] {tids.get(position), intent.getStringArrayListExtra("titleNameList").get(position)};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        threadView.onActivityResult(requestCode, resultCode, data);
    }
}
