/*
 * Adapts a list of joke beans to list rows, inflating joke_item once per recycled view and filling
 * its title and content text views. The adapter holds the caller's list itself, so appending to
 * that list and then calling notifyDataSetChanged shows the new rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/** Rows of the joke list: title and text. */
public class JokeAdapter extends BaseAdapter {
    private final Context context;
    private final List<JokeDetailBean> jokes;

    public JokeAdapter(Context context, List<JokeDetailBean> jokes) {
        this.context = context;
        this.jokes = jokes;
    }

    @Override
    public int getCount() { return jokes.size(); }

    @Override
    public Object getItem(int position) { return jokes.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its texts are replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.joke_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.joke_title)).setText(jokes.get(position).getTitle());
        ((TextView) convertView.findViewById(R.id.joke_content)).setText(jokes.get(position).getContent());
        return convertView;
    }
}
