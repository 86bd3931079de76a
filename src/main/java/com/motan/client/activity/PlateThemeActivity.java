package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.motan.client.bean.ThreadType;

import java.util.Arrays;

import unnamed.JsonUtil;
import unnamed.PlateThemePage;

/** Theme type picker: extras "title" and "plateTheme" (list as JSON); answers with "title" and "typeid". */
public class PlateThemeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme list arrives as a JSON array; the page sends back "title" and "typeid".
        new PlateThemePage().setup(this, getIntent().getStringExtra("title"),
                Arrays.asList(JsonUtil.fromJson(getIntent().getStringExtra("plateTheme"), ThreadType[].class)));
    }
}
