/*
 * Lists sub-forums in plate_sub_item rows, each a TextView showing the title with its HTML markup
 * parsed away.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.motan.client.activity5610.R;
import com.motan.client.bean.HomeChildren;

import java.util.List;

/** Rows of sub-forum titles (HTML reduced to plain text). */
class HomeChildrenAdapter extends ArrayAdapter<HomeChildren> {

    HomeChildrenAdapter(Context context, List<HomeChildren> children) {
        super(context, R.layout.plate_sub_item, children);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the root of plate_sub_item to be a TextView, as ArrayAdapter requires
        // when no text view id is given.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(Html.fromHtml(getItem(position).getTitle()).toString());
        return row;
    }
}
