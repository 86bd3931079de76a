package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** A node under a forum: a sub-forum ("sub") or a theme type (""), with its depth and path. */
public class HomeChildren implements Serializable {
    private String fid;
    private String title;
    /**
     * node is the depth in the forum tree, and path the route to this node.
     */
    private int node;
    private boolean hasChild;
    /**
     * Holds "sub" for a sub-forum or "" for a theme type.
     */
    private String type;
    private String path;
    private String typeid;

    public String getFid() { return fid; }
    public String getTitle() { return title; }
    public int getNode() { return node; }
    public boolean isHasChild() { return hasChild; }
    public String getType() { return type; }
    public String getPath() { return path; }
    public String getTypeid() { return typeid; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
