/*
 * One process-wide instance, created on first use under the class lock, holds a single
 * ThemeManager whose observer list rejects duplicates, and reads colours by resource name.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理：持有主题管理器，并按名字读取颜色资源
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    private final ThemeManager themeManager = new ThemeManager();

    public static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    /** 按资源名读取颜色 */
    public int getColor(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getColor then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(id);
    }

    public static class ThemeManager {
        private final List<ThemeObserver> observers = new ArrayList<ThemeObserver>();

        public void addObserver(ThemeObserver observer) {
            // contains compares with equals, so registering an equal observer twice keeps one
            // entry.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void removeObserver(ThemeObserver observer) {
            observers.remove(observer);
        }
    }
}
