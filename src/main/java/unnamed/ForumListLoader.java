package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.activity5610.R;

import com.motan.client.bean.CatAndForumList;

import java.util.HashMap;
import java.util.Map;

/** Loads the forum groups and forums; with fav "1" only the logged-in user's favourite forums. */
public class ForumListLoader {
    private final Context context;

    public ForumListLoader(Context context) {
        this.context = context;
    }

    public void load(Handler handler) {
        // "0" loads all forums.
        load(handler, "0");
    }

    public void load(Handler handler, String fav) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fav", fav);
        // A new helper per request, each bound to the given handler.
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        helper.request(context.getString(R.string.forumListPath), params, CatAndForumList.class);
    }

    /** Pull refresh: loads again the forums that the stored "forum_type" shows, all or the favourites. */
    public void requestLoad(Handler handler) {
        // Any stored value other than "fav", or none, loads all forums.
        load(handler, "fav".equals(PrefUtil.getPref(context, "forum_type")) ? "1" : "0");
    }
}
