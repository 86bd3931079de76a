package unnamed;

import com.motan.client.activity5610.R;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

/** Replying to a floor: the floor becomes the reply target and the input says whom it answers. */
class ThreadDetailItemListener implements ThreadDetailListView.ItemListener {
    private final ThreadDetailView owner;

    ThreadDetailItemListener(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onReply(ThreadDetailBean floor) {
        // The floor stays the reply target until another tap replaces it.
        owner.replyTarget = floor;
        // The floor number and the author fill the string's two placeholders in that order.
        owner.replyInput.setHint(owner.context.getString(R.string.reply_floor_hint, floor.getFloor(), floor.getAuthor()));
        owner.focusReplyInput();
    }
}
