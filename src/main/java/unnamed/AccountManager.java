/*
 * Keeps one shared list of theme observers and reads the current user id from the preferences
 * store. Callers register observers with addListener, and after a login or logout call
 * notifyChanged, which runs applySkin on each registered observer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.motan.client.config.MotanApplication;

/**
 * 账户状态：登录或注销后通知监听者（applySkin）
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private final List<ThemeObserver> listeners = new ArrayList<ThemeObserver>();

    public static AccountManager getInstance() {
        return instance;
    }

    public void addListener(ThemeObserver listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeObserver listener) {
        listeners.remove(listener);
    }

    /** 当前用户 id，未登录时为 "" */
    public String getUserId() {
        return ContextUtil.getUserId(MotanApplication.getInstance());
    }

    /** 登录或注销之后调用 */
    public void notifyChanged() {
        // Iterates over a copy, so an observer may add or remove listeners inside applySkin
        // without disturbing the loop.
        for (ThemeObserver listener : new ArrayList<ThemeObserver>(listeners)) {
            listener.applySkin();
        }
    }
}
