/*
 * A singleton that needs init before use. It sends favourite add and delete requests to paths
 * looked up by resource name, each through a new PageHelper that reports to the caller's handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Adds a forum to the user's favourites or drops favourites by their ids; the server answers 4100-4103. */
class FavOperPresenter {
    private static final FavOperPresenter instance = new FavOperPresenter();
    private Context context;

    static FavOperPresenter getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    void addFav(Handler handler, String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        send(handler, "addFavForumPath", params);
    }

    void deleteFavs(Handler handler, List<String> favIds) {
        Map<String, String> params = new HashMap<>();
        // Ids go as one comma-joined value, so ["4", "9"] becomes "4,9"; an empty list sends an
        // empty string.
        params.put("favids", String.join(",", favIds));
        send(handler, "delFavForumPath", params);
    }

    private void send(Handler handler, String path, Map<String, String> params) {
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        // The reply is requested as a String.
        helper.request(CacheKeyProvider.getString(path), params, String.class);
    }
}
