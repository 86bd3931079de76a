package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** A favourite forum of the user: the favourite's id and the forum's. */
public class FavsBean implements Serializable {
    /**
     * favid names the favourite entry itself, distinct from fid, the forum it points to.
     */
    private String favid;
    private String fid;

    public String getFavid() { return favid; }
    public String getFid() { return fid; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
