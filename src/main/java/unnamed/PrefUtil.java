/*
 * Saves the current page's name under "page_name" through the inherited savePref.
 */
package unnamed;

import android.content.Context;

/**
 * 与 ContextUtil 读写同一存储
 */
public class PrefUtil extends ContextUtil {

    /** 记录当前页面名 */
    public static void setPageName(Context context, String name) {
        savePref(context, "page_name", name);
    }
}
