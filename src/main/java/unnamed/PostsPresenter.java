/*
 * One shared instance keeps the Context and forum id from the last init, and every later loadPosts
 * uses them. Each load sends fid, page and typeid to the posts list path and parses a
 * PostsDataBean.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostsDataBean;

import java.util.HashMap;
import java.util.Map;

/** Loads one page of a forum's threads, optionally of one theme type. */
class PostsPresenter {
    private static final PostsPresenter instance = new PostsPresenter();
    private Context context;
    private String fid;

    static PostsPresenter getInstance() {
        return instance;
    }

    void init(Context context, String fid) {
        this.context = context;
        this.fid = fid;
    }

    void loadPosts(Handler handler, String page, String typeId) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("page", page);
        // A null type id is sent as an empty string, so typeid is always present.
        params.put("typeid", typeId == null ? "" : typeId);
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        helper.request(CacheKeyProvider.getString("postsListPath"), params, PostsDataBean.class);
    }
}
