/*
 * Wraps the favourite entries in a single list named data. toString serialises it through
 * JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** The user's favourite forums. */
public class FavDataBean implements Serializable {
    private List<FavsBean> data;

    public List<FavsBean> getData() { return data; }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
