/*
 * Each setData builds a fresh row list, wrapping every bean with its click flag, and redraws;
 * getItem returns the bean itself while getItemData returns its row map. getView fills a recycled
 * row according to the bean's type. Thread rows hide the location and reply views. Floor rows add
 * one square picture per image URL, each filled now from the loader and later by a callback that
 * finds the picture by its URL tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of threads (PostsBean, the news list's fifth type) or of one thread's floors
 * (ThreadDetailBean, with pictures, location and a reply button), drawn in the chosen text size.
 * Each row's data is a map: the bean under "" and whether it was opened under "isClick".
 */
public class ThreadListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept to forward reply taps and to find pictures by tag; it must be a ThreadDetailListView,
     * or a reply tap throws ClassCastException.
     */
    private final ListView listView;
    private List<Map<String, Object>> dataList;

    public ThreadListAdapter(Context context, ListView listView, List<?> data) {
        this.context = context;
        this.listView = listView;
        setData(data);
    }

    public void setData(List<?> data) {
        // A new list, not a cleared one, so a list taken from getDataList earlier keeps the old
        // rows.
        dataList = new ArrayList<Map<String, Object>>();
        for (Object bean : data) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("", bean);
            row.put("isClick", false);
            dataList.add(row);
        }
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public Map<String, Object> getItemData(int position) {
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position).get("");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.thread_list_item, parent, false);
        }
        TextView title = (TextView) row.findViewById(R.id.post_title);
        TextView author = (TextView) row.findViewById(R.id.post_author);
        TextView time = (TextView) row.findViewById(R.id.post_time);
        TextView location = (TextView) row.findViewById(R.id.post_location);
        View reply = row.findViewById(R.id.post_reply);
        LinearLayout images = (LinearLayout) row.findViewById(R.id.post_images);
        // A recycled row may still hold the pictures of the floor it showed before.
        images.removeAllViews();
        String size = ContextUtil.getTextSize(context);
        // Only the title follows the saved size: "l" gives 14, "h" gives 20, and "m" or any other
        // value, null included, gives 16.
        title.setTextSize("l".equals(size) ? 14 : "h".equals(size) ? 20 : 16);
        Object bean = getItem(position);
        if (bean instanceof PostsBean) {
            PostsBean post = (PostsBean) bean;
            title.setText(post.getSubject());
            author.setText(post.getAuthor());
            time.setText(post.getDateline());
            location.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);
            // Thread rows stop here, so they never show pictures; the views hidden here are shown
            // again when the row is reused for a floor.
            return row;
        }
        final ThreadDetailBean floor = (ThreadDetailBean) bean;
        title.setText(floor.getMessage());
        author.setText(context.getString(R.string.floor_author, floor.getFloor(), floor.getAuthor()));
        time.setText(floor.getDateline());
        location.setText(floor.getLocation());
        location.setVisibility(floor.getLocation() == null || "".equals(floor.getLocation()) ? View.GONE : View.VISIBLE);
        reply.setVisibility(View.VISIBLE);
        // A new listener per draw captures this floor, so a recycled reply button answers the
        // floor now shown.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ThreadDetailListView) listView).getItemListener().onReply(floor);
            }
        });
        if (floor.getImages() != null) {
            for (String url : floor.getImages()) {
                ImageView image = new ImageView(context);
                image.setTag(url);
                // Each picture is a square a third of the screen width wide, for example 360 by
                // 360 pixels on a 1080-pixel-wide screen.
                int side = context.getResources().getDisplayMetrics().widthPixels / 3;
                images.addView(image, new LinearLayout.LayoutParams(side, side));
                // The list may have reused the row by the time the picture arrives: find it by its tag.
                Bitmap cached = ImageLoader.getInstance().load(url, url, new ImageLoader.Callback() {
                    @Override
                    public void onLoaded(String key, Bitmap bitmap) {
                        ImageView shown = (ImageView) listView.findViewWithTag(key);
                        if (shown != null) {
                            shown.setImageBitmap(bitmap);
                        }
                    }
                });
                // Whatever load returns is set now; the callback fills the view later if it is
                // still in the list.
                image.setImageBitmap(cached);
            }
        }
        return row;
    }
}
