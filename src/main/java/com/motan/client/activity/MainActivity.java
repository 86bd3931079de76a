package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.motan.client.activity5610.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePagerAdapter;
import unnamed.HomeFragment;

/**
 * 主界面：首页资讯、论坛、社区、个人中心四页
 */
public class MainActivity extends Activity {

    ViewPager pager;
    HomeFragment homeFragment = new HomeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 4; i++) {
            pages.add(createPage(i));
        }
        pager.setAdapter(new GuidePagerAdapter(pages));
    }

    /** 第 index 页：0 首页资讯，1 论坛，2 社区，3 个人中心 */
    View createPage(int index) {
        switch (index) {
        case 1: {
            View page = getLayoutInflater().inflate(R.layout.forum_home, null);
            homeFragment.initView(this, page);
            homeFragment.loadForumList();
            return page;
        }
        default:
            return new View(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        homeFragment.handleActivityResult(requestCode, resultCode, data);
    }
}
