/*
 * A lazily created single instance, given its Context by init before any send, starts one
 * background thread per send. That thread uploads the pictures in list order and only then makes a
 * blocking post. The first failed upload ends the thread, so no post request is made.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThreadBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a new thread: uploads its pictures, then posts subject, message, fid, typeid, the uploads
 * and the location. The handler gets 9 with the new tid, 2 without network, else 5 with the server's
 * text; a failed upload stops the send (3).
 */
class PostSender {
    private static PostSender instance;

    private Context context;

    static PostSender getInstance() {
        if (instance == null) {
            instance = new PostSender();
        }
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    void send(final Handler handler, final PostThreadBean thread, PostDetailDataInfo postDetail,
            final ImageGridHelper picHelper, final List<AddPicItemBean> images, final CharSequence location) {
        final PageHelper helper = new PageHelper(context);
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("subject", thread.getSubject());
                params.put("message", thread.getMessage());
                params.put("fid", thread.getFid());
                params.put("typeid", thread.getTypeid());
                if (location != null) {
                    params.put("location", location.toString());
                }
                // Ids are joined by commas in upload order, for example 12 then 15 gives "12,15";
                // with no pictures "aids" is sent empty.
                String aids = "";
                for (AddPicItemBean item : images) {
                    String aid = picHelper.upload(item);
                    if (aid == null) {
                        // Both handlers hear of the failure: the picture grid's own handler and
                        // the caller's, which gets 3.
                        picHelper.uploadHandler.sendEmptyMessage(4195329);
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    aids += ("".equals(aids) ? "" : ",") + aid;
                }
                params.put("aids", aids);
                PageHelper.Result result = helper.requestSync(CacheKeyProvider.getString("postNewPath"), params, String.class);
                // Code 4 is success: the answer string is parsed as JSON and handed on as message
                // 9; code 2 stays 2, and every other code becomes 5 with the raw result object.
                if (result.code == 4) {
                    handler.obtainMessage(9, JsonUtil.fromJson((String) result.obj, String.class)).sendToTarget();
                } else {
                    handler.obtainMessage(result.code == 2 ? 2 : 5, result.obj).sendToTarget();
                }
            }
        }.start();
    }
}
