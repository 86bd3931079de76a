package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** The read page's daily joke section; id is the joke type the joke list opens. */
public class MRBXBean implements Serializable {
    private String id;
    /**
     * The joke text sits one level down, in mrbx.content, so check that mrbx is set before reading
     * it.
     */
    private Mrbx mrbx;

    public String getId() { return id; }
    public Mrbx getMrbx() { return mrbx; }

    public static class Mrbx implements Serializable {
        private String content;

        public String getContent() { return content; }
    }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
