/*
 * Carries one deal as strings with getters only: title, subtitle, content, time window, address,
 * coordinates, author and phone. toString renders it through JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** One deal of the life tab; phone holds up to three numbers as "a|b|c". */
public class PlazaContentBean implements Serializable {
    private String id;
    private String title;
    private String dateline;
    private String deputytitle;
    private String content;
    private String starttime;
    private String endtime;
    private String addr;
    /**
     * lat and lng stay strings, so any numeric use needs parsing by the caller. The caller must
     * also cope with a null or non-numeric value.
     */
    private String lat;
    private String lng;
    private String author;
    /**
     * The pipe is a regex metacharacter, so splitting needs String.split("\\|"). For example,
     * "a|b|c" then gives three numbers.
     */
    private String phone;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDateline() { return dateline; }
    public String getDeputytitle() { return deputytitle; }
    public String getContent() { return content; }
    public String getStarttime() { return starttime; }
    public String getEndtime() { return endtime; }
    public String getAddr() { return addr; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getAuthor() { return author; }
    public String getPhone() { return phone; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
