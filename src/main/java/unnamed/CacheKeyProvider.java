/*
 * Holds the server base URL in static state and looks up endpoint paths at run time as string
 * resources, by name.
 */
package unnamed;

import android.content.Context;

import com.motan.client.config.MotanApplication;

/**
 * 服务器地址与各接口路径（路径为同名字符串资源）
 */
public class CacheKeyProvider {

    private static String baseUrl = "";

    public static void setBaseUrl(String url) {
        // Ensures one trailing slash so that base plus path joins, e.g. "api" becomes "api/".
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** 名为 name 的接口路径 */
    public static String getString(String name) {
        Context context = MotanApplication.getInstance();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, and then an empty string is returned
        // instead of throwing.
        return id == 0 ? "" : context.getString(id);
    }

    public static String getKey(String name) {
        return getString(name);
    }

    /** 缓存键前缀 */
    public static String getCachePrefix() {
        return getBaseUrl() + getString("threadDetailPath") + "?";
    }

    /** 当前城市（设置） */
    public static String getCityId() {
        return ContextUtil.getPreference(MotanApplication.getInstance(), "city_id", "1");
    }
}
