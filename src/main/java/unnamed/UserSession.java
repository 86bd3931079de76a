/*
 * Holds one process-wide session. logout clears the stored user through ContextUtil, resets the IM
 * connection flag and the unread count, then notifies AccountManager. The unread count is static,
 * so it is read and set without the instance.
 */
package unnamed;

import android.content.Context;

/**
 * 会话：注销、IM 连接状态与未读消息数
 */
public class UserSession {

    private static final UserSession instance = new UserSession();

    private static int unreadCount = 0;

    private boolean connected = false;

    public static UserSession getInstance() {
        return instance;
    }

    /** 注销：清除用户与 IM 信息，通知监听者 */
    public void logout(Context context) {
        ContextUtil.clearUserInfo(context);
        connected = false;
        unreadCount = 0;
        // Listeners are notified last, so they already see the cleared user and a zero count.
        AccountManager.getInstance().notifyChanged();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void setUnreadCount(int count) {
        unreadCount = count;
    }
}
