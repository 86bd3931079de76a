package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** A picture added to a post: its file and its upload progress text. */
public class AddPicItemBean implements Serializable {
    private String picPath;
    /**
     * Null until setProgress is first called; the path is set only by the constructor and has no
     * setter.
     */
    private String progress;

    public AddPicItemBean(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPath() { return picPath; }
    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
