package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.motan.client.bean.PostsBean;

import java.util.List;

/** Minimal stand-in for issue 6-7's ThreadListAdapter: the rows of the fifth home news type. */
public class ThreadListAdapter extends ForumListAdapter {
	public ThreadListAdapter(Context context, ListView listView, List<PostsBean> posts) {
		super(context, posts);
	}
}
