/*
 * Receives the deal request's messages on the main looper and updates the detail view: loading on
 * start, content on success, and the error with the refresh controls on anything else.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.motan.client.bean.PlazaContentBean;

/** Fills a loaded deal and caches it; a failed load shows the error and the refresh button. */
public class DealsHandler extends Handler {
    private final DealsDetailView view;

    public DealsHandler(DealsDetailView view) {
        // Bound to the main looper, so it can touch views whichever thread creates it.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PageHelper.STARTED:
            view.showLoading();
            break;
        case PageHelper.FINISHED:
            break;
        case PageHelper.SUCCESS:
            view.plazaContent = (PlazaContentBean) msg.obj;
            view.fillContent();
            view.contentLayout.setVisibility(View.VISIBLE);
            view.hideLoading();
            view.isLoaded = true;
            view.saveCache();
            break;
        // Every code other than STARTED, FINISHED and SUCCESS counts as a failed load.
        default:
            view.showLoadError();
            view.refreshButton.setVisibility(View.VISIBLE);
            view.refreshHint.setVisibility(View.VISIBLE);
            break;
        }
    }
}
