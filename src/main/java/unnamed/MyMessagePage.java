package unnamed;

import android.content.Context;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsBean;

/** Personal centre tab "messages": replies and notes to the user, each in a thread; listing marks them read. */
public class MyMessagePage extends MyPostPage {

	public MyMessagePage(Context context, View view) {
		// Set before init, so loads use this tab's path and opened threads carry this tab's name.
		pathId = R.string.myMessagePath;
		nameId = R.string.person_tab_message;
		init(context, view);
	}

	@Override
	String rowText(PostsBean post) {
		return post.getAuthor() + ": " + post.getSubject();
	}
}
