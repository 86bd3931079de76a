package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** A forum's theme type: title, type id and its number of threads. */
public class ThreadType implements Serializable {
    private String title;
    private String typeid;
    /**
     * nums is a count held as text; parse it before adding or comparing.
     */
    private String nums;

    public String getTitle() { return title; }
    public String getTypeid() { return typeid; }
    public String getNums() { return nums; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
