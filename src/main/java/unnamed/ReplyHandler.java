package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostDetialListBean;

/**
 * The outcome of a quick reply. 1 is a second send while one is in flight. On success the input and
 * pictures are cleared and the thread's last page, which holds the new floor, is shown.
 */
class ReplyHandler extends Handler {
    private final ThreadDetailView owner;

    ReplyHandler(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1 does not end the send in flight, so replying stays set.
        if (msg.what == 1) {
            owner.showShortToast(R.string.replying_and_wait);
            return;
        }
        // Every other code ends the send, so a new reply is allowed.
        owner.replying = false;
        owner.status = BaseActivity.PageState.FREE;
        switch (msg.what) {
        case 4:
            owner.showShortToast(R.string.reply_success);
            owner.clearReplyInput();
            owner.replyTarget = null;
            owner.imagePicker.clearImages();
            // The answer is the thread's last page, and it replaces the shown page before reload.
            owner.postDetail = (PostDetialListBean) msg.obj;
            owner.reload();
            break;
        case 3:
            break;
        case 16:
            // The login result returns with request code 315.
            owner.startLoginForResult(315);
            break;
        default:
            owner.showShortToast(msg.obj instanceof String ? (String) msg.obj : owner.context.getString(R.string.no_net_and_check));
            break;
        }
    }
}
