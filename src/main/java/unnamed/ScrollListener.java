package unnamed;

import android.widget.AbsListView;

/** Scrolling closes the keyboard and the more-action panel; a scroll at rest may turn the page. */
class ScrollListener implements AbsListView.OnScrollListener {
    private final ThreadDetailView owner;

    ScrollListener(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll coming to rest may turn the page. Any movement hides the input.
        if (scrollState == SCROLL_STATE_IDLE) {
            owner.listView.onScrollIdle();
        } else {
            owner.hideInput();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
