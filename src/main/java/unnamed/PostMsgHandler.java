/*
 * Applies send results to the owning PostMsgView on the handler's thread, keyed by msg.what; codes
 * with no case are ignored. Each handled code clears the sending state. Code 4 reports success and
 * finishes the activity with RESULT_OK. Code 9 clears the form and, when msg.obj holds a non-blank
 * thread id, opens ThreadDetailActivity with that id, the subject and the selected theme,
 * finishing only if finishOnSend is set. Code 5 toasts msg.obj when it has text, else the generic
 * failure string.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5610.R;

/**
 * 发帖结果处理类
 */
class PostMsgHandler extends Handler {
    final PostMsgView owner;

    PostMsgHandler(PostMsgView host) {
        this.owner = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            // 成功后返回
            owner.hideSending();
            owner.showLongToast(R.string.send_success);
            // RESULT_OK is set before finish so that whichever activity started this one for a
            // result receives it.
            owner.activity.setResult(Activity.RESULT_OK);
            owner.activity.finish();
            owner.goBack();
            break;
        case 2:
            // 发送失败
            owner.hideSending();
            owner.showLongToast(R.string.send_fail);
            owner.dismissDialog();
            break;
        case 3:
            owner.hideSending();
            break;
        case 9:
            // The subject is read before clearInput empties the title field, so the detail screen
            // still gets it.
            String subject = owner.titleInput.getText().toString();
            owner.hideSending();
            String tid = (String) msg.obj;
            owner.showLongToast(R.string.send_success);
            // 清空编辑内容
            owner.clearInput();
            // 发表成功后，直接跳转到该主题帖子
            if (tid != null && tid.trim().length() > 0) {
                Intent intent = new Intent(owner.context, ThreadDetailActivity.class);
                intent.putExtra("tid", tid);
                intent.putExtra("titleName", subject);
                intent.putExtra("plateName", owner.selectedTheme);
                owner.activity.startActivity(intent);
                owner.applyEnterAnimation();
            }
            if (owner.finishOnSend) {
                owner.activity.finish();
            }
            break;
        case 5:
            // 显示提示信息
            owner.hideSending();
            String failInfo = (String) msg.obj;
            if (failInfo != null && !"".equals(failInfo)) {
                owner.showLongToast(failInfo);
            } else {
                owner.showLongToast(R.string.send_fail);
            }
            break;
        }
    }
}
