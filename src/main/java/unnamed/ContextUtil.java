/*
 * Wraps one private SharedPreferences file shared by user identity, IM tokens and settings. Reads
 * return an empty string when a key is absent, unless a default is passed. Writes use commit, so
 * they finish before returning. saveUser writes all the user and IM keys in one edit, while
 * clearUserInfo removes the user keys and then the IM keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息、IM 令牌与设置：同一个 SharedPreferences 存储
 */
public class ContextUtil {

    public static final String STORE = "motan";

    /**
     * Key groups removed together on logout; each of these keys is one that saveUser writes.
     */
    private static final String[] USER_KEYS = {"uid", "username", "token", "userinfo_avtUrl"};
    private static final String[] IM_KEYS = {"im_name", "im_token", "ry_token"};

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String defValue) {
        return store(context).getString(key, defValue);
    }

    public static String getPreference(Context context, String key) {
        return getPreference(context, key, "");
    }

    public static String getPref(Context context, String key) {
        return getPreference(context, key);
    }

    public static String getUserString(Context context, String key) {
        return getPreference(context, key);
    }

    public static String getImString(Context context, String key) {
        return getPreference(context, key);
    }

    public static void savePref(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is stored.
        store(context).edit().putString(key, value).commit();
    }

    public static String getUserId(Context context) {
        return getPreference(context, "uid");
    }

    public static String getUserName(Context context) {
        return getPreference(context, "username");
    }

    public static String getLoginToken(Context context) {
        return getPreference(context, "token");
    }

    public static AccountInfo getUserInfo(Context context) {
        // Only the user name is read back into AccountInfo.
        return new AccountInfo(getUserName(context));
    }

    /** 帖子文字大小："l"、"m"、"h" */
    public static String getTextSize(Context context) {
        return getPreference(context, "text_size", "m");
    }

    /** 登录成功后保存用户与 IM 信息 */
    public static void saveUser(Context context, AccountInfo user) {
        // One edit applies all seven keys together, so the whole login is stored by a single
        // commit.
        store(context).edit().putString("uid", user.getUserId()).putString("username", user.getUsername())
                .putString("token", user.getToken()).putString("userinfo_avtUrl", user.getAvatar())
                .putString("im_name", user.getIm_name()).putString("im_token", user.getIm_token())
                .putString("ry_token", user.getRy_token()).commit();
    }

    public static void clearUserInfo(Context context) {
        // The IM keys are cleared too, in a separate commit.
        remove(context, USER_KEYS);
        clearImInfo(context);
    }

    public static void clearImInfo(Context context) {
        remove(context, IM_KEYS);
    }

    private static void remove(Context context, String[] keys) {
        SharedPreferences.Editor editor = store(context).edit();
        // All removals go into one editor and are committed once.
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
