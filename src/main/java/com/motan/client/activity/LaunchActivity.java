/*
 * Chooses between the one-time guide and the cover. An empty "guide_shown" preference marks a
 * first run, which is recorded before the guide shows. Later runs put the bundled cover bitmap
 * into CoverCache and let CoverActivity display it.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.motan.client.activity5610.R;

import unnamed.ContextUtil;
import unnamed.CoverActivity;
import unnamed.CoverCache;
import unnamed.GuideFragment;

/**
 * 启动页：第一次运行显示引导页，以后显示封面
 */
public class LaunchActivity extends Activity {

    private CoverActivity cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("".equals(ContextUtil.getPreference(this, "guide_shown"))) {
            ContextUtil.savePref(this, "guide_shown", "1");
            new GuideFragment(this).showGuide();
        } else {
            CoverCache.getInstance().setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cover));
            cover = new CoverActivity();
            cover.attachContext(this);
            cover.loadCover();
        }
    }

    @Override
    protected void onDestroy() {
        // cover is set only on the cover branch, so after a guide run it stays null and nothing is
        // recycled.
        if (cover != null) {
            cover.recycleCover();
        }
        super.onDestroy();
    }
}
