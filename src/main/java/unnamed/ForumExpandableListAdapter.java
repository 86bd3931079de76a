/*
 * Feeds group and child maps to an expandable list through SimpleExpandableListAdapter and
 * remembers one selected child by group and child position. Each child row gets either the fixed
 * highlight color or the normal selector, so a reused row never keeps an old highlight.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.motan.client.activity5610.R;

import java.util.List;
import java.util.Map;

/** Groups and forums of the forum home; the forum last tapped keeps its highlight when rows are reused. */
public class ForumExpandableListAdapter extends SimpleExpandableListAdapter {
    /**
     * -1 means no child is selected, since positions start at 0.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ForumExpandableListAdapter(Context context, List<Map<String, String>> groups, int groupLayout,
                             String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childs,
                             int childLayout, String[] childFrom, int[] childTo, ExpandableListView listView) {
        super(context, groups, groupLayout, groupFrom, groupTo, childs, childLayout, childFrom, childTo);
    }

    /**
     * Only records the position; the list must be refreshed before rows already on screen change.
     */
    public void setSelectedChild(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            view.setBackgroundColor(view.getResources().getColor(R.color.child_press_true));
        } else {
            // Resetting here is needed, or a recycled row that was highlighted would keep its
            // color.
            view.setBackgroundResource(R.drawable.child_list_item_selector);
        }
        return view;
    }
}
