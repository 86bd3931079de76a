package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.JokeListFragment;

/** Hosts the joke list of the type in "jokeId" and loads its first page. */
public class JokeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JokeListFragment jokeList = new JokeListFragment();
        jokeList.initView(this, getIntent().getStringExtra("jokeId"));
        // Pages are counted from 1.
        jokeList.loadPage(1);
    }
}
