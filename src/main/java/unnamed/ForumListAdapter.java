/*
 * Wraps each post in a map with its PostsBean and an opened flag, and fills rows with the subject,
 * author and reply count. setData rebuilds the maps from a new list with every flag cleared.
 * Callers can flip isClick through getItemData or getDataList and then refresh, which recolors the
 * title.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Home news rows; each item map holds its PostsBean under "" and whether it was opened under "isClick". */
public class ForumListAdapter extends BaseAdapter {
	final Context context;
	private final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public ForumListAdapter(Context context, List<PostsBean> posts) {
		this.context = context;
		setData(posts);
	}

	public void setData(List<PostsBean> posts) {
		// Clearing first keeps only the latest list; flags set earlier are lost.
		dataList.clear();
		for (PostsBean post : posts) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("", post);
			// isClick starts false, and the Boolean cast in getView needs every map to hold it.
			map.put("isClick", false);
			dataList.add(map);
		}
	}

	public Map<String, Object> getItemData(int position) {
		return dataList.get(position);
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no row is recycled; the text and color below are set every time.
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_list_item, parent, false);
		}
		PostsBean post = (PostsBean) dataList.get(position).get("");
		TextView title = (TextView) convertView.findViewById(R.id.post_title);
		title.setText(post.getSubject());
		title.setTextColor(context.getResources().getColor((Boolean) dataList.get(position).get("isClick") ? R.color.post_title_click : R.color.post_title));
		((TextView) convertView.findViewById(R.id.post_author)).setText(post.getAuthor() + "  " + post.getReplies());
		return convertView;
	}
}
