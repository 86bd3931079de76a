package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5610.R;

import java.util.Collections;

/** Reports a thread to the moderators; the user must be logged in. */
class ReportHelper {

    /** The handler of the report in progress, if any. */
    private static Handler pending;

    static void report(final ThreadDetailView owner) {
        PageHelper helper = new PageHelper(owner.context);
        // The handler is stored before the request starts, so release can drop its answer at any
        // time.
        helper.setHandler(pending = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PageHelper.SUCCESS) {
                    owner.showShortToast(R.string.report_success);
                } else if (msg.what == 16) {
                    // The login result returns with request code 202.
                    owner.startLoginForResult(202);
                } else if (msg.what != PageHelper.STARTED && msg.what != PageHelper.FINISHED) {
                    owner.showShortToast(msg.obj instanceof String ? (String) msg.obj : owner.context.getString(R.string.no_net_and_check));
                }
            }
        });
        helper.request(owner.context.getString(R.string.threadReportPath), Collections.singletonMap("tid", owner.threadId), null);
    }

    /** Drops the answer of a report still in progress, when its screen goes away. */
    static void release() {
        if (pending != null) {
            // Passing null removes every queued message and callback of this handler.
            pending.removeCallbacksAndMessages(null);
            pending = null;
        }
    }
}
