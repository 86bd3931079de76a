/*
 * Sends the "keywords" extra to the search path and fills a simple list with the titles of the
 * returned threads, keeping their ids in a parallel list. A tap passes both lists and the tapped
 * position to ThreadDetailActivity.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.PageHelper;

/** Threads matching the "keywords" extra; a tap opens the thread. Returns RESULT_OK so the search bar closes. */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * tids and titles are filled together, so index i in one matches index i in the other and the
     * list row at position i.
     */
    private final ArrayList<String> tids = new ArrayList<String>();
    private final ArrayList<String> titles = new ArrayList<String>();
    private TextView tipText;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // RESULT_OK is set before any request, so the caller gets it even if the user backs out at
        // once or the search fails.
        setResult(RESULT_OK);
        tipText = (TextView) findViewById(R.id.search_tip);
        listView = (ListView) findViewById(R.id.search_list);
        listView.setOnItemClickListener(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", getIntent().getStringExtra("keywords"));
        PageHelper helper = new PageHelper(this);
        helper.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showResult(msg);
            }
        });
        helper.request(getString(R.string.searchPath), params, PostsBean[].class);
    }

    private void showResult(Message msg) {
        // Status messages go to tipText; on success the tip is hidden and the list takes its
        // place. Any other code except FINISHED shows obj as text.
        if (msg.what == PageHelper.STARTED) {
            tipText.setText(R.string.load_ing);
        } else if (msg.what == PageHelper.NET_ERROR) {
            tipText.setText(R.string.no_net_and_check);
        } else if (msg.what == PageHelper.SUCCESS) {
            for (PostsBean post : (PostsBean[]) msg.obj) {
                tids.add(post.getTid());
                titles.add(post.getSubject());
            }
            // An empty result gives an empty list and still hides the tip.
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
            tipText.setVisibility(View.GONE);
        } else if (msg.what != PageHelper.FINISHED) {
            tipText.setText(String.valueOf(msg.obj));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ThreadDetailActivity.class);
        // The whole lists are passed, not just the tapped item, so position indexes into them.
        intent.putStringArrayListExtra("tids", tids);
        intent.putStringArrayListExtra("titleNameList", titles);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
