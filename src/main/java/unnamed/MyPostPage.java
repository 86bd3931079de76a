package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Personal centre tab "my threads": the logged-in user's threads from the server; a row opens its
 * thread. The other three tabs are this page with another source.
 */
public class MyPostPage extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Subclasses replace both before loading; pathId is a string resource holding the request
	 * path.
	 */
	int pathId = R.string.myPostPath;
	int nameId = R.string.person_tab_post;
	ListView listView;
	List<PostsBean> posts = new ArrayList<PostsBean>();

	public void init(Context context, View view) {
		attachContext(context);
		listView = (ListView) view.findViewById(R.id.person_list);
		listView.setOnItemClickListener(this);
		loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) view.findViewById(R.id.load_pb);
		loadText = (TextView) view.findViewById(R.id.load_tv);
		// A tap on the hint loads again, e.g. after a failed load.
		loadLayout.setOnClickListener(this);
		// A login or logout loads again (applySkin).
		AccountManager.getInstance().addListener(this);
	}

	@Override
	public void applySkin() {
		loadData();
	}

	public void loadData() {
		PageHelper helper = new PageHelper(context);
		// Handler() binds to the calling thread's looper, so loadData must run on a looper thread
		// such as the main one.
		helper.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PageHelper.STARTED: // the rows of the user before go; a load that fails leaves none
					show(new ArrayList<PostsBean>());
					showLoading();
					break;
				case PageHelper.NET_ERROR:
					showLoadError();
					break;
				case PageHelper.FINISHED:
					break;
				case PageHelper.SUCCESS:
					// The request asks for String, so obj is the data's JSON text, parsed here as
					// an array.
					show(Arrays.asList(JsonUtil.fromJson((String) msg.obj, PostsBean[].class)));
					break;
				default: // the server's text: login needed, time-out ...
					showLoadError();
					// Set after showLoadError, so the server's text replaces the hint.
					loadText.setText((String) msg.obj);
				}
			}
		});
		// No parameters of its own; PageHelper adds the login token when there is one.
		helper.request(context.getString(pathId), new HashMap<String, String>(), String.class);
	}

	void show(List<PostsBean> list) {
		// Replaced together with the rows, so a tapped position indexes the same post.
		posts = list;
		List<String> rows = new ArrayList<String>();
		for (PostsBean post : list) {
			rows.add(rowText(post));
		}
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		if (list.isEmpty()) {
			showNoData();
		} else {
			hideLoading();
		}
	}

	String rowText(PostsBean post) {
		return post.getSubject();
	}

	@Override
	public void onClick(View v) {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All tids and subjects go along in row order, with the tapped position indexing into
		// them.
		ArrayList<String> tids = new ArrayList<String>();
		ArrayList<String> titleNameList = new ArrayList<String>();
		for (PostsBean post : posts) {
			tids.add(post.getTid());
			titleNameList.add(post.getSubject());
		}
		Intent intent = new Intent(context, ThreadDetailActivity.class);
		intent.putStringArrayListExtra("tids", tids);
		intent.putStringArrayListExtra("titleNameList", titleNameList);
		intent.putExtra("position", position);
		intent.putExtra("plateName", context.getString(nameId));
		activity.startActivity(intent);
		applyEnterAnimation();
	}
}
