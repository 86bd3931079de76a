/*
 * Holds one cache entry as four string fields, each with a getter and a setter: an id, a JSON
 * payload kept as text, a cache time and a type. toString renders the whole entry through
 * JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/**
 * 浏览缓存的一条
 */
public class CacheBean implements Serializable {

    private String cid;
    /**
     * The payload stays a raw JSON string. Nothing in this class parses it, so the reader must
     * decode it.
     */
    private String jsonData;
    private String cacheTime;
    private String type;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
