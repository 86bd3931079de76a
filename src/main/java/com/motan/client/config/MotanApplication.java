/*
 * Stores itself in a static field when created, so code without a Context can reach the
 * application. It also passes the server address to CacheKeyProvider.
 */
package com.motan.client.config;

import android.app.Application;

import com.motan.client.activity5610.R;

import unnamed.CacheKeyProvider;

/**
 * 应用入口：启动时读取设置（服务器地址）
 */
public class MotanApplication extends Application {

    /** 关闭语音搜索 */
    public static boolean voiceSearchDisabled = false;
    /** 精简模式：隐藏定位与语音 */
    public static boolean liteMode = false;

    private static MotanApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MotanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A JVM system property forum.server, when set, overrides the server_url string resource.
        CacheKeyProvider.setBaseUrl(System.getProperty("forum.server", getString(R.string.server_url)));
    }
}
