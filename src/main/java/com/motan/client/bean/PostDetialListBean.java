package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** One page of a thread: its floors, the paging and the forum path to the thread. */
public class PostDetialListBean implements Serializable {
    private PageInfo pageinfo;
    /**
     * Holds this page's floors only; pageinfo tells which page they are.
     */
    private List<ThreadDetailBean> forummsginfo;
    /**
     * One string per step of the forum path to the thread.
     */
    private List<String> navigation;

    public PageInfo getPageinfo() { return pageinfo; }
    public List<ThreadDetailBean> getForummsginfo() { return forummsginfo; }
    public List<String> getNavigation() { return navigation; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
