/*
 * Holds one thread row's id, subject, author, time and reply count, all as strings with getters
 * only. toString renders it through JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** One thread in a forum's thread list. */
public class PostsBean implements Serializable {
    private String tid;
    private String subject;
    private String author;
    private String dateline;
    /**
     * replies is text, so comparing or adding counts needs Integer.parseInt first.
     */
    private String replies;

    public String getTid() { return tid; }
    public String getSubject() { return subject; }
    public String getAuthor() { return author; }
    public String getDateline() { return dateline; }
    public String getReplies() { return replies; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
