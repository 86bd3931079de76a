/*
 * Both directions share turn, which checks the page bounds from the loaded page info. It then
 * stores the new page in currentPage, marks the jump and shows progress before requesting the
 * page.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.motan.client.bean.PageInfo;
import com.motan.client.view.ThreadDetailListView;

/** Turns to the next or previous page, in the current floor order, when there is one. */
class ThreadDetailScrollCallback implements ThreadDetailListView.ScrollCallback {
    private final ThreadDetailView owner;

    ThreadDetailScrollCallback(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onNextPage() {
        turn(1, owner.nextPageHandler);
    }

    @Override
    public void onPreviousPage() {
        turn(-1, owner.previousPageHandler);
    }

    private void turn(int step, Handler handler) {
        if (owner.postDetail == null || owner.postDetail.getPageinfo() == null) {
            return;
        }
        PageInfo info = owner.postDetail.getPageinfo();
        // Pages are 1-based strings: on page 3 of 5, next gives 4 and loads; on page 5 it gives 6,
        // past the total, and nothing happens; on page 1, previous gives 0 and stops.
        int page = Integer.parseInt(info.getNowPage()) + step;
        if (page < 1 || page > Integer.parseInt(info.getTotalPage())) {
            return;
        }
        owner.currentPage = String.valueOf(page);
        owner.listView.startPageJump(owner.listView.getFirstVisiblePosition(), true);
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.loadThreadPage(handler, owner.ascendingOrder);
    }
}
