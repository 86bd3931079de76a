package unnamed;

import com.motan.client.activity5610.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.List;

/** Personal centre tab "track": the threads read lately, as the "read" cache keeps them, newest first. */
public class MyTrackPage extends MyPostPage {
	{
		nameId = R.string.person_tab_track;
	}

	@Override
	public void loadData() {
		List<PostsBean> list = new ArrayList<PostsBean>();
		for (CacheBean cache : CacheManager.getCachedList(context, "read")) {
			list.add(JsonUtil.fromJson(cache.getJsonData(), PostsBean.class));
		}
		show(list);
	}
}
