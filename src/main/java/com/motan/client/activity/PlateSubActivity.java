/*
 * Rebuilds the sub-forum and theme lists from their JSON extras and hands them, with the title, to
 * PlateSubPage to build the screen. Results of screens opened from it are forwarded back to the
 * page.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.Arrays;

import unnamed.JsonUtil;
import unnamed.PlateSubPage;

/** Sub-forum picker: extras "title", "plateSub" and "themelist" (lists as JSON); answers request 204. */
public class PlateSubActivity extends Activity {
    final PlateSubPage page = new PlateSubPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // Arrays.asList wraps the parsed arrays in fixed-size lists, so adding or removing
        // elements throws UnsupportedOperationException.
        page.setup(this, in.getStringExtra("title"),
                Arrays.asList(JsonUtil.fromJson(in.getStringExtra("plateSub"), HomeChildren[].class)),
                Arrays.asList(JsonUtil.fromJson(in.getStringExtra("themelist"), ThreadType[].class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.handleActivityResult(requestCode, resultCode, data);
    }
}
