/*
 * Builds a four-page ViewPager whose pages are inflated and wired in createPage, each page handing
 * its view to a helper object. The activity keeps these helpers in fields so that onResume,
 * onBackPressed and onActivityResult can forward to them. onResume also requests the notice counts
 * for the person-centre page. personCenter is assigned only when page 3 is built in onCreate, so
 * the forwarding methods depend on onCreate having run.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.NoticeNumBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommunityView;
import unnamed.ForumListFragment;
import unnamed.GuidePagerAdapter;
import unnamed.HomeFragment;
import unnamed.PageHelper;
import unnamed.PersonCenterFragment;

/**
 * 主界面：首页资讯、论坛、社区、个人中心四页
 */
public class MainActivity extends Activity {

    ViewPager pager;
    /**
     * Drives page 1 (forum_home), including the search bar that onBackPressed checks.
     */
    HomeFragment homeFragment = new HomeFragment();
    /**
     * Drives page 0 (main_focus); its unread mark is refreshed in onResume.
     */
    final ForumListFragment forumList = new ForumListFragment();
    PersonCenterFragment personCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        List<View> pages = new ArrayList<View>();
        // pager is already assigned at this point, so page 0's initViews receives the real pager
        // rather than null.
        for (int i = 0; i < 4; i++) {
            pages.add(createPage(i));
        }
        pager.setAdapter(new GuidePagerAdapter(pages));
    }

    /** 第 index 页：0 首页资讯，1 论坛，2 社区，3 个人中心 */
    View createPage(int index) {
        switch (index) {
        case 0:
            View news = getLayoutInflater().inflate(R.layout.main_focus, null);
            forumList.initViews(this, pager, news);
            return news;
        case 1:
            View forums = getLayoutInflater().inflate(R.layout.forum_home, null);
            homeFragment.initView(this, forums);
            homeFragment.loadForumList();
            return forums;
        case 2:
            View community = getLayoutInflater().inflate(R.layout.community_layout, null);
            new CommunityView().bindView(this, community);
            return community;
        case 3:
            View page = getLayoutInflater().inflate(R.layout.main_person_center, null);
            // The page shows its own mark; the main screen has no tab bar to mark.
            personCenter = new PersonCenterFragment(this, page, isShow -> { });
            return page;
        default:
            // The loop in onCreate asks only for indexes 0 to 3, so this case returns an empty
            // placeholder view.
            return new View(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the marks and notices reflect changes made
        // in the screens opened from here.
        forumList.updateUnreadMark();
        personCenter.updateUnreadMark();
        loadNotice();
    }

    /** Back closes the forum page's open search bar even when its page does not hold the focus. */
    @Override
    public void onBackPressed() {
        if (homeFragment.isSearchShown()) {
            homeFragment.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        homeFragment.handleActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both helpers whatever its requestCode; the last argument is
        // passed as null.
        personCenter.onActivityResult(requestCode, resultCode, data, null);
    }

    /** New replies and messages for the personal centre's mark; updateNotice also shows the user. */
    void loadNotice() {
        PageHelper helper = new PageHelper(this);
        helper.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any outcome other than STARTED or FINISHED updates the notice. Success passes
                // the NoticeNumBean, and every failure passes null.
                if (msg.what != PageHelper.STARTED && msg.what != PageHelper.FINISHED) {
                    personCenter.updateNotice(msg.what == PageHelper.SUCCESS ? (NoticeNumBean) msg.obj : null);
                }
            }
        });
        helper.request(getString(R.string.noticePath), null, NoticeNumBean.class);
    }
}
