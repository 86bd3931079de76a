package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** Paging of a list: the page sent and the number of pages. */
public class PageInfo implements Serializable {
    /**
     * Both are strings, so parse them before comparing: as text, "10" sorts before "9".
     */
    private String nowPage;
    private String totalPage;

    public String getNowPage() { return nowPage; }
    public String getTotalPage() { return totalPage; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
