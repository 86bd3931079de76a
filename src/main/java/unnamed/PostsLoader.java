package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostsDataBean;

import java.util.HashMap;
import java.util.Map;

/** Loads a page of the home news threads of a type key; the handler gets PageHelper's messages, 4 with a PostsDataBean. */
public class PostsLoader {
	/**
	 * Created eagerly. init must run before load so that PageHelper gets a context.
	 */
	private static final PostsLoader instance = new PostsLoader();
	private Context context;

	public static PostsLoader getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** more: the page goes below the rows already shown. */
	public void load(Handler handler, String type, String page, boolean more) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// page is sent as given, as text.
		params.put("page", page);
		PageHelper helper = new PageHelper(context);
		helper.setHandler(handler);
		helper.request(CacheKeyProvider.getString("newsListPath"), params, PostsDataBean.class);
	}
}
