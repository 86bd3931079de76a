package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** What the new-thread screen loads: the forum and theme tree and the theme types. */
public class PostDetailDataInfo implements Serializable {
    /**
     * The forums and their theme-type nodes as one flat list; each entry's node and path give its
     * place in the tree.
     */
    private List<HomeChildren> forums;
    private List<PostThemeType> themetype;

    public List<HomeChildren> getForums() { return forums; }
    public List<PostThemeType> getThemetype() { return themetype; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
