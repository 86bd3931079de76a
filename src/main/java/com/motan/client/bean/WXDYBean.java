/*
 * Wraps the subscription rows as a list that can be read or replaced through its getter and
 * setter. toString serialises it with JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** The read page's subscription section. */
public class WXDYBean implements Serializable {
    private List<WeiXinDyItem> childs;

    public List<WeiXinDyItem> getChilds() { return childs; }
    public void setChilds(List<WeiXinDyItem> childs) { this.childs = childs; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
