package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import java.util.HashMap;
import java.util.Map;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostDetialListBean;

/**
 * Fetches one page of a thread, oldest floor first (load) or newest first (loadReversed). The
 * handler gets the answer's code with the bean or text, and the request's tag as arg1; a cancelled
 * task sends nothing.
 */
class ThreadPageTask extends AsyncTask<String, Void, PageHelper.Result> {
    private final Context context;
    private final String threadId;
    private final Handler handler;
    private int tag;

    /**
     * An AsyncTask runs only once, so each instance takes a single load or loadReversed call; a
     * second call throws.
     */
    ThreadPageTask(Context context, String threadId, Handler handler) {
        this.context = context;
        this.threadId = threadId;
        this.handler = handler;
    }

    void load(int tag, String page) {
        // Set before execute, so that onPostExecute returns it as arg1 and the handler can tell
        // replies apart.
        this.tag = tag;
        execute(page, "asc");
    }

    void loadReversed(int tag, String page) {
        this.tag = tag;
        execute(page, "desc");
    }

    @Override
    protected PageHelper.Result doInBackground(String... pageAndOrder) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", threadId);
        params.put("page", pageAndOrder[0]);
        // "asc" from load or "desc" from loadReversed.
        params.put("order", pageAndOrder[1]);
        // Runs on the background thread, where a blocking request keeps the screen responsive.
        return new PageHelper(context).requestSync(context.getString(R.string.threadDetailPath), params, PostDetialListBean.class);
    }

    @Override
    protected void onPostExecute(PageHelper.Result result) {
        // Runs on the main thread. msg.what is the answer's code, arg1 is the tag, and arg2 is
        // always 0.
        handler.obtainMessage(result.code, tag, 0, result.obj).sendToTarget();
    }
}
