/*
 * Reads the forum id and title from the extras, initialises PostListPage with them, and starts
 * loading the posts and the favourites. Results and the back key are then handed to the page.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.PostListPage;

/** Hosts a forum's thread list: extras "fid" (or "") and "title". */
public class PostsListActivity extends Activity {
    final PostListPage page = new PostListPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An ad opens a forum with its id under the hidden "" key.
        String fid = getIntent().hasExtra("fid") ? getIntent().getStringExtra("fid") : getIntent().getStringExtra("");
        page.init(this, fid, getIntent().getStringExtra("title"));
        page.loadPosts();
        page.loadFavorites();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The page decides how to leave; returning true stops the activity from finishing on its
        // own.
        page.goBack();
        return true;
    }
}
