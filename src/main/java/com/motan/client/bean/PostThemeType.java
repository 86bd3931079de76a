package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** A theme type a new thread can take: its id and name. */
public class PostThemeType implements Serializable {
    /**
     * Spelled typeId here, but typeid in HomeChildren, ThreadType and PostThreadBean.
     */
    private String typeId;
    private String typeName;

    public String getTypeId() { return typeId; }
    public String getTypeName() { return typeName; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
