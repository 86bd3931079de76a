/*
 * Runs on the caller's looper and turns the messages of the collect request into UI actions on the
 * thread detail view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5610.R;

/** Shows the server's answer to collecting the thread; login needed opens the login screen. */
class CollectHandler extends Handler {
    private final ThreadDetailView owner;

    CollectHandler(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PageHelper.STARTED:
        case PageHelper.FINISHED:
            break;
        // Code 16 opens the login screen, with 202 as its request code.
        case 16:
            owner.startLoginForResult(202);
            break;
        case PageHelper.NET_ERROR:
            owner.showShortToast(R.string.no_net_and_check);
            break;
        default:
            // Any other code is expected to carry the server's text in obj.
            owner.showShortToast((String) msg.obj);
            break;
        }
    }
}
