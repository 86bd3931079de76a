/*
 * Backs a ListView of subscription items and is also its click listener, which the constructor
 * registers. Each row shows the item's title, coloured by its read flag. A tap saves the item to
 * the cache keyed by its source URL, flags it read and refreshes the rows so the colour changes.
 * It then opens that URL with an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.WeiXinDyItem;

import java.util.List;

/** The read page's subscription rows; a tap opens the item's page and records it, so it shows as read. */
public class WeiXinDyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    /**
     * This list is not final: setItems replaces it and redraws. A null list counts as zero rows.
     */
    private List<WeiXinDyItem> items;

    public WeiXinDyAdapter(Context context, List<WeiXinDyItem> items, ListView listView) {
        this.context = context;
        this.items = items;
        listView.setOnItemClickListener(this);
    }

    public void setItems(List<WeiXinDyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items == null ? 0 : items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so every row must set both its title text and
        // its colour again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weixin_dy_item, parent, false);
        }
        WeiXinDyItem.Content content = items.get(position).getContent();
        TextView title = (TextView) convertView.findViewById(R.id.weixin_dy_title);
        title.setText(content.getTitle());
        title.setTextColor(context.getResources().getColor(content.isRead() ? R.color.dy_read : R.color.dy_unread));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent rather than from items, so any entry at that
        // position that is not a WeiXinDyItem makes the tap do nothing.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof WeiXinDyItem)) {
            return;
        }
        WeiXinDyItem.Content content = ((WeiXinDyItem) item).getContent();
        CacheBean cache = new CacheBean();
        cache.setCid(content.getSourceurl());
        // The cache row stores the item's toString as its data, the current time in milliseconds
        // as text, and the type "dy".
        cache.setJsonData(item.toString());
        cache.setCacheTime(String.valueOf(System.currentTimeMillis()));
        cache.setType("dy");
        CacheManager.saveCache(context, cache);
        content.setIsRead(true);
        notifyDataSetChanged();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getSourceurl())));
    }
}
