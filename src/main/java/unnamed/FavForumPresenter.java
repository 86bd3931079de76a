/*
 * Requests one page of favourite forums from the given path, with the reply read as a FavDataBean
 * and progress and result posted to the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.FavDataBean;

import java.util.HashMap;
import java.util.Map;

/** Loads a page of the logged-in user's favourite forums. */
class FavForumPresenter {
    private final Context context;

    FavForumPresenter(Context context) {
        this.context = context;
    }

    void loadFavForums(Handler handler, String page, String path) {
        Map<String, String> params = new HashMap<>();
        // The page number goes as a string, e.g. "1" for the first page.
        params.put("page", page);
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        helper.request(path, params, FavDataBean.class);
    }
}
