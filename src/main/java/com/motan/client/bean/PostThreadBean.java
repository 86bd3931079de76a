/*
 * Collects a thread draft through setters as its four fields are filled in. It hands them back
 * through getters, and toString gives the JSON form through JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** The new thread being written: subject, message, forum id and theme type id. */
public class PostThreadBean implements Serializable {
    private String subject;
    private String message;
    /**
     * fid and typeid are ids kept as strings. All four fields stay null until their setter is
     * called.
     */
    private String fid;
    private String typeid;

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getTypeid() { return typeid; }
    public void setTypeid(String typeid) { this.typeid = typeid; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
