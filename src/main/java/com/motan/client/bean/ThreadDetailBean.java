/*
 * Holds one floor's post id, floor label, author, time, text, location, picture list and a link
 * string, with getters only. toString renders it through JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** One floor of a thread: its author, text, pictures and location, and the thread's share link. */
public class ThreadDetailBean implements Serializable {
    private String pid;
    /**
     * floor is a string label, not a position in the list. Parse it before doing arithmetic on it.
     */
    private String floor;
    private String author;
    private String dateline;
    private String message;
    private String location;
    /**
     * images has no default, so it stays null until set. Treat null the same as an empty list.
     */
    private List<String> images;
    private String urls;

    public String getPid() { return pid; }
    public String getFloor() { return floor; }
    public String getAuthor() { return author; }
    public String getDateline() { return dateline; }
    public String getMessage() { return message; }
    public String getLocation() { return location; }
    public List<String> getImages() { return images; }
    public String getUrls() { return urls; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
