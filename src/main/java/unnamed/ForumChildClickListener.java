/*
 * Handles a tap on a forum row. It moves the highlight from the previously tapped row to the new
 * one and records the selection in the adapter. It then opens that forum's post list, using the
 * fid and title from the row's data map.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.motan.client.activity5610.R;

class ForumChildClickListener implements ExpandableListView.OnChildClickListener {

    final HomeFragment fragment;

    ForumChildClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The first tap only highlights the row; later taps also restore the old row's selector
        // background. Each row view must be a RelativeLayout for the cast.
        if (fragment.selectedChildView == null) {
            fragment.selectedChildView = (RelativeLayout) v;
            fragment.selectedChildView.setBackgroundColor(fragment.context.getResources().getColor(R.color.child_press_true));
        } else {
            fragment.selectedChildView.setBackgroundResource(R.drawable.child_list_item_selector);
            v.setBackgroundColor(fragment.context.getResources().getColor(R.color.child_press_true));
            fragment.selectedChildView = (RelativeLayout) v;
        }
        fragment.forumAdapter.setSelectedChild(groupPosition, childPosition);

        // 获取点击的对象
        String fid = fragment.childs
                .get(groupPosition).get(childPosition).get("fid");
        // The positions index fragment.childs, which the list handlers replace together with the
        // adapter, so both refer to the same data.
        String title = fragment.childs
                .get(groupPosition).get(childPosition).get("title");

        fragment.openPostsList(fid, title);
        // Returning true marks the click as consumed.
        return true;
    }
}
