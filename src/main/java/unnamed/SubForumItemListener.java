package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.HomeChildren;

/** A pick in the sub-forum popup: its title goes into the theme text, its type id into the tag. */
class SubForumItemListener implements AdapterView.OnItemClickListener {
    final PostMsgView owner;

    SubForumItemListener(PostMsgView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup's adapter must hold HomeChildren, or this cast throws.
        HomeChildren item = (HomeChildren) parent.getItemAtPosition(position);
        owner.themeText.setText(item.getTitle());
        // The visible title and the type id travel together. Code reading themeText must take the
        // id from the tag, not from the text.
        owner.themeText.setTag(item.getTypeid());
        // Closed only after both text and tag are set.
        owner.subForumPopup.dismiss();
    }
}
