package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.activity5610.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a quick reply: uploads its pictures one by one (their cells show the progress), then posts
 * the text, the floor it answers, the uploads and the location. The handler gets 4 with the thread's
 * last page, 16 to log in, another code with the server's text, or 3 after a failed upload.
 */
class ReplyService {
    private static ReplyService instance;
    private Context context;

    /**
     * Synchronized so that only one instance is ever created.
     */
    static synchronized ReplyService getInstance() {
        if (instance == null) {
            instance = new ReplyService();
        }
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    void sendReply(final Handler handler, final ThreadDetailBean replyTarget, final String threadId, final String text,
                   final ImageGridHelper imagePicker, List<AddPicItemBean> images, final String location) {
        // A copy, so later changes to the caller's list cannot alter what this send uploads.
        final List<AddPicItemBean> pictures = new ArrayList<AddPicItemBean>(images);
        // Uploads and the post block, so they run on a worker thread.
        new Thread() {
            @Override
            public void run() {
                String aids = "";
                for (AddPicItemBean item : pictures) {
                    String aid = imagePicker.upload(item);
                    // One failed upload stops the reply, and nothing is posted.
                    if (aid == null) {
                        imagePicker.uploadHandler.sendEmptyMessage(4195329);
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    // Upload ids are joined by commas in order, e.g. 7 then 9 gives "7,9". No
                    // pictures gives an empty aids.
                    aids += ("".equals(aids) ? "" : ",") + aid;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("tid", threadId);
                params.put("message", text);
                params.put("aids", aids);
                // An empty reppid answers the thread itself rather than a floor.
                params.put("reppid", replyTarget == null ? "" : replyTarget.getPid());
                // Without a location the key is left out, not sent empty.
                if (location != null) {
                    params.put("location", location);
                }
                PageHelper.Result result = new PageHelper(context).requestSync(
                        context.getString(R.string.threadReplyPath), params, PostDetialListBean.class);
                // The helper's code passes straight through as what, so the handler sees
                // PageHelper's own codes.
                handler.obtainMessage(result.code, result.obj).sendToTarget();
            }
        }.start();
    }
}
