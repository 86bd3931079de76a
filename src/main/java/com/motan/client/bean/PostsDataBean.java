/*
 * Bundles one page of threads with its PageInfo, the forum's ThreadType entries and its
 * HomeChildren sub-forums. Each part has its own getter, and toString serialises them together
 * with JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** One page of a forum's threads with the forum's theme types and sub-forums. */
public class PostsDataBean implements Serializable {
    /**
     * The fields have no defaults, so each stays null until filled. Callers need a null check
     * before iterating.
     */
    private List<PostsBean> forumlist;
    private PageInfo pageinfo;
    private List<ThreadType> threadtypes;
    private List<HomeChildren> subforumlist;

    public List<PostsBean> getForumlist() { return forumlist; }
    public PageInfo getPageinfo() { return pageinfo; }
    public List<ThreadType> getThreadtypes() { return threadtypes; }
    public List<HomeChildren> getSubforumlist() { return subforumlist; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
