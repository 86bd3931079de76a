package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5610.R;
import com.motan.client.bean.PostDetialListBean;

/**
 * Shows a fetched thread page (first load, reload, floor order). Only the answer to the latest
 * request counts: its tag (arg1) must equal the owner's requestTime. Without a page on screen a
 * failure fills the screen: retry (network), close (unknown thread) or log in (16).
 */
class PageLoadHandler extends Handler {
    final ThreadDetailView owner;

    PageLoadHandler(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // An answer to an earlier request, or one arriving after the screen is destroyed, is
        // dropped before any view changes.
        if (msg.arg1 != owner.requestTime || owner.status == BaseActivity.PageState.DESTROY) {
            return;
        }
        owner.progressBar.setVisibility(View.GONE);
        owner.listView.finishPageJump();
        if (msg.what != PageHelper.SUCCESS) {
            String text = msg.obj instanceof String ? (String) msg.obj : owner.context.getString(R.string.no_net_and_check);
            // With a page already on screen, a failure only shows a toast, so the floors shown
            // stay visible.
            if (owner.postDetail != null) {
                owner.showShortToast(text);
                return;
            }
            // errorMode is 2 for code 16 (log in), 0 for a network error or timeout (retry) and 1
            // for anything else.
            owner.errorMode = msg.what == 16 ? 2 : (msg.what == PageHelper.NET_ERROR || msg.what == PageHelper.TIME_OUT) ? 0 : 1;
            owner.hideLoading();
            owner.refreshView.setVisibility(View.VISIBLE);
            owner.refreshTextView.setVisibility(View.VISIBLE);
            owner.refreshTextView.setText(text);
            // The subtitle shows only for code 16.
            owner.subtitleText.setVisibility(msg.what == 16 ? View.VISIBLE : View.GONE);
            return;
        }
        owner.postDetail = (PostDetialListBean) msg.obj;
        owner.hideLoading();
        owner.listView.setVisibility(View.VISIBLE);
        // The adapter is made once. Later loads swap its data, so the list keeps the same adapter.
        if (owner.listAdapter == null) {
            owner.listAdapter = new ThreadListAdapter(owner.context, owner.listView, owner.postDetail.getForummsginfo());
            owner.listView.setThreadAdapter(owner.listAdapter);
        } else {
            owner.listAdapter.setData(owner.postDetail.getForummsginfo());
        }
        owner.updatePageTip();
        showPage();
    }

    /** After a reply (needReload) the list goes to its end, where the new floor is. */
    void showPage() {
        owner.showCurrentPage(false);
        owner.listView.setSelection(owner.needReload ? owner.listView.getCount() - 1 : 0);
        // needReload counts for one load only, then is cleared.
        owner.needReload = false;
    }
}
