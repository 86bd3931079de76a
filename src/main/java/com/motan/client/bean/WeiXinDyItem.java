package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** One subscription row: its content names the page (sourceurl) and whether it has been read. */
public class WeiXinDyItem implements Serializable {
    private Content content;

    public Content getContent() { return content; }

    public static class Content implements Serializable {
        private String title;
        private String sourceurl;
        /**
         * Starts false. setIsRead marks a row read, and toString serializes the flag with the
         * rest.
         */
        private boolean isRead;

        public String getTitle() { return title; }
        public String getSourceurl() { return sourceurl; }
        public boolean isRead() { return isRead; }
        public void setIsRead(boolean isRead) { this.isRead = isRead; }
    }

    @Override
    public String toString() { return JsonUtil.toJson(this); }
}
