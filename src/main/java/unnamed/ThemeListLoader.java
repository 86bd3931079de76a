package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostDetailDataInfo;

import java.util.HashMap;

/** Loads the forum and theme tree a new thread can go to, with the theme types. */
class ThemeListLoader {
    private final Context context;

    ThemeListLoader(Context context) {
        this.context = context;
    }

    void load(Handler handler) {
        // A new helper for each call, so each load reports only to the handler it was given.
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        // The path alone picks the data; the parameter map is empty.
        helper.request(CacheKeyProvider.getString("postThemesPath"), new HashMap<String, String>(), PostDetailDataInfo.class);
    }
}
