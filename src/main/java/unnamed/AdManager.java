package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.AdListBean;

import java.util.HashMap;
import java.util.Map;

/** Loads the recommend slides of an ad position ("2" home news, "3" read page) and records slide clicks. */
public class AdManager {
	public interface Callback {
		void onAdsLoaded(AdListBean ads);
	}

	/**
	 * init must run first: every request builds its PageHelper from the stored context.
	 */
	private static final AdManager instance = new AdManager();
	private Context context;

	public static AdManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** The read page's slides: handler gets PageHelper's messages, 4 with an AdListBean. */
	public void load(Handler handler) {
		PageHelper helper = new PageHelper(context);
		helper.setHandler(handler);
		helper.request(CacheKeyProvider.getString("adListPath"), params("position", "3"), AdListBean.class);
	}

	/** Calls back on handler's thread with the slides of position, or null when they could not load; more is a reload. */
	public void loadAds(final Handler handler, boolean more, final String position, final Callback callback) {
		final PageHelper helper = new PageHelper(context);
		// requestSync blocks, so it runs on its own thread; the result is posted so the callback
		// runs on handler's thread.
		new Thread() {
			public void run() {
				final PageHelper.Result result = helper.requestSync(CacheKeyProvider.getString("adListPath"), params("position", position), AdListBean.class);
				handler.post(new Runnable() {
					public void run() {
						// Any code other than SUCCESS reaches the callback as null.
						callback.onAdsLoaded(result.code == PageHelper.SUCCESS ? (AdListBean) result.obj : null);
					}
				});
			}
		}.start();
	}

	public void recordClick(final String adId) {
		final PageHelper helper = new PageHelper(context);
		// The click reply is not read.
		new Thread() {
			public void run() {
				helper.requestSync(CacheKeyProvider.getString("adClickPath"), params("adID", adId), String.class);
			}
		}.start();
	}

	/**
	 * A new one-entry map on each call.
	 */
	private static Map<String, String> params(String name, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(name, value);
		return params;
	}
}
