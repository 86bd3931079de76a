/*
 * A single callback, applySkin, with no arguments and no result.
 */
package unnamed;

/**
 * 主题变化（以及登录状态变化）的观察者
 */
public interface ThemeObserver {
    void applySkin();
}
