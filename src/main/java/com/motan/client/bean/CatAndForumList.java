package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import unnamed.JsonUtil;

/** Forum groups (maps with "g") and, per group, its forums (maps with "fid", "title", "todayposts"). */
public class CatAndForumList implements Serializable {
    /**
     * Values are raw strings, so todayposts must be parsed before it is used as a count.
     */
    private List<Map<String, String>> group;
    /**
     * Index-aligned with group: childs.get(i) holds the forums of group.get(i).
     */
    private List<List<Map<String, String>>> childs;

    public List<Map<String, String>> getGroup() {
        return group;
    }

    public List<List<Map<String, String>>> getChilds() {
        return childs;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
