package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.JokeDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads one page of jokes of a type. */
public class JokeLoader {
    private final Context context;

    public JokeLoader(Context context) {
        this.context = context;
    }

    public void load(Handler handler, int page, String type) {
        // A fresh helper per call; the handler gets STARTED, then the result, then FINISHED.
        PageHelper helper = new PageHelper(context);
        helper.setHandler(handler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("type", type);
        helper.request(CacheKeyProvider.getString("jokePath"), params, JokePage.class);
    }

    /** One page of jokes with the page number and the last page. */
    public static class JokePage {
        int page;
        int maxPage;
        List<JokeDetailBean> list;
    }
}
