/*
 * The Context is fixed at construction and the handler is set later; load sends the deal id and
 * the current city id to the configured path and parses the answer as a PlazaContentBean.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PlazaContentBean;

import java.util.HashMap;
import java.util.Map;

/** Loads one deal of the current city. */
public class PlazaContentLoader {
    private final Context context;
    private Handler handler;

    public PlazaContentLoader(Context context) {
        this.context = context;
    }

    public void setCallback(Handler handler, String id) {
        this.handler = handler;
    }

    /**
     * Uses the handler from the last setCallback call, so set it first.
     */
    public void load(String id) {
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("cityid", CacheKeyProvider.getCityId());
        helper.request(CacheKeyProvider.getString("plazaContentPath"), params, PlazaContentBean.class);
    }
}
