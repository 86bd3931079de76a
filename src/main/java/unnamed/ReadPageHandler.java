/*
 * Bound to the main looper, so page views change on the UI thread whichever thread posts. STARTED
 * shows loading, SUCCESS parses, FINISHED does nothing and any other code shows the load error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.motan.client.bean.AdListBean;

/** Shows the read page from a loaded AdListBean: its slides feed the gallery, its sections the rest. */
public class ReadPageHandler extends Handler {
    private final ReadController page;

    public ReadPageHandler(ReadController page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case PageHelper.STARTED:
            page.showLoading();
            break;
        case PageHelper.SUCCESS:
            page.adListBean = (AdListBean) msg.obj;
            // The sections are turned back into JSON for parseResponse; on false the no-data view
            // shows and loadLayout is enabled again, as after an error.
            if (page.parseResponse(JsonUtil.toJson(page.adListBean.getSections()))) {
                page.hideLoading();
            } else {
                page.showNoData();
                page.loadLayout.setEnabled(true);
            }
            break;
        case PageHelper.FINISHED:
            break;
        default:
            page.showLoadError();
            page.loadLayout.setEnabled(true);
            break;
        }
    }
}
