/*
 * Holds a joke's title and content as strings with getters only. toString renders it through
 * JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** One joke of the joke list. */
public class JokeDetailBean implements Serializable {
    private String title;
    private String content;

    public String getTitle() { return title; }
    public String getContent() { return content; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
