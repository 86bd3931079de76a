/*
 * Groups three lists of the same nested item type. toString turns the whole tree, nested items
 * included, into JSON through JsonUtil.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** The read page's picture section: the slide titles (meng, jiong) and the square sections it opens. */
public class MJTJBean implements Serializable {
    private List<ItemBean> meng;
    private List<ItemBean> jiong;
    private List<ItemBean> childs;

    public List<ItemBean> getMeng() { return meng; }
    public List<ItemBean> getJiong() { return jiong; }
    public List<ItemBean> getChilds() { return childs; }

    /**
     * A static nested type, so its items need no enclosing MJTJBean. All three lists share it.
     */
    public static class ItemBean implements Serializable {
        private String title;
        /**
         * mark, like title and id, is kept as a plain string with no setter.
         */
        private String mark;
        private String id;

        public String getTitle() { return title; }
        public String getMark() { return mark; }
        public String getId() { return id; }
    }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
