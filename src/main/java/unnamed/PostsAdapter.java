/*
 * Rows are kept as maps in one list that the adapter owns; setData replaces the rows and addData
 * appends, and both redraw the list afterwards. getContentList hands out that same list rather
 * than a copy, so a change to a row's "isClick" flag shows on the next redraw.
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

/**
 * A forum's threads; each item map holds the thread under "pb" and whether it was tapped under
 * "isClick" (a tapped title keeps the clicked colour).
 */
class PostsAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> contentList = new ArrayList<>();

    PostsAdapter(Context context, List<PostsBean> posts) {
        this.context = context;
        addData(posts);
    }

    void setData(List<PostsBean> posts) {
        contentList.clear();
        addData(posts);
    }

    /**
     * Every new row starts unclicked, including rows added again by setData.
     */
    void addData(List<PostsBean> posts) {
        for (PostsBean post : posts) {
            Map<String, Object> map = new HashMap<>();
            map.put("pb", post);
            map.put("isClick", false);
            contentList.add(map);
        }
        notifyDataSetChanged();
    }

    Map<String, Object> getItemMap(int position) {
        return contentList.get(position);
    }

    List<Map<String, Object>> getContentList() {
        return contentList;
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    /**
     * Positions double as ids, so an id says nothing once the rows are replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; every field is set again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.posts_list_item, parent, false);
        }
        PostsBean post = (PostsBean) contentList.get(position).get("pb");
        TextView title = (TextView) view.findViewById(R.id.post_title);
        title.setText(post.getSubject());
        // The flag is unboxed, so each row must keep a Boolean under "isClick"; a missing one
        // throws NullPointerException.
        title.setTextColor(context.getResources().getColor((Boolean) contentList.get(position).get("isClick")
                ? R.color.post_title_click : R.color.post_title));
        ((TextView) view.findViewById(R.id.post_author)).setText(post.getAuthor() + "  " + post.getDateline());
        ((TextView) view.findViewById(R.id.post_replies)).setText(post.getReplies());
        return view;
    }
}
