/*
 * Holds an account's fields as strings that default to empty. Only the username is set at
 * construction. The static getUid reads the current user's id through the application instance,
 * apart from the instance's own uid.
 */
package unnamed;

import com.motan.client.config.MotanApplication;

/**
 * 登录用户：服务器登录接口返回的字段，也是存储里的用户
 */
public class AccountInfo {

    /**
     * Empty defaults mean unset fields read as "" rather than null.
     */
    private String uid = "";
    private String username = "";
    private String token = "";
    private String avatar = "";
    private String im_name = "";
    private String im_token = "";
    private String ry_token = "";

    public AccountInfo(String username) {
        this.username = username;
    }

    /** 当前登录用户的 id */
    public static String getUid() {
        // Needs MotanApplication to have run onCreate first, since getInstance returns null before
        // that.
        return ContextUtil.getUserId(MotanApplication.getInstance());
    }

    public String getUserId() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIm_name() {
        return im_name;
    }

    public String getIm_token() {
        return im_token;
    }

    public String getRy_token() {
        return ry_token;
    }
}
