/*
 * Touch events track where a pull began and switch the header text between the pull and release
 * prompts. Releasing past 100 pixels starts a refresh. The refreshing and loadingMore flags stop a
 * load-more from starting while either load runs. Owners reset those flags and hints through
 * onRefreshComplete and onLoadMoreComplete. Both listeners must be set before startRefresh or
 * startLoadMore runs. Scroll positions go to an optional listener.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5610.R;

/**
 * A thread list that refreshes when pulled down from its top (the header says so) and asks for more
 * when its owner calls startLoadMore (the footer shows only then).
 */
public class PullToRefreshPostsListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnListScrollListener {
        void onScroll(int firstVisible, int visibleCount, int totalCount);
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnListScrollListener scrollListener;
    private final TextView header;
    private final TextView footer;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no pull is tracked. A value of 0 or more is the Y where a pull began at the top.
     */
    private float downY = -1;

    public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = addHint(true);
        header.setText(R.string.pull_down_refresh);
        footer = addHint(false);
        footer.setText(R.string.load_ing);
        footer.setVisibility(GONE);
        setOnScrollListener(this);
    }

    /**
     * Wraps the hint in a FrameLayout and adds it as a non-selectable header or footer. It returns
     * the TextView so later code can change its text and visibility.
     */
    private TextView addHint(boolean top) {
        FrameLayout box = new FrameLayout(getContext());
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 24, 0, 24);
        box.addView(hint);
        if (top) {
            addHeaderView(box, null, false);
        } else {
            addFooterView(box, null, false);
        }
        return hint;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        scrollListener = listener;
    }

    public void setPostsAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed for every event but used only while downY >= 0. For example, down at 40 and a
        // move to 160 gives 120, which is past the 100 threshold.
        float pulled = ev.getY() - downY;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // At the top: the header or, with the header just above (setSelection(0) outside touch
            // mode skips the unselectable header), the first thread sits at the upper edge.
            boolean atTop = getChildCount() > 0 && getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0;
            // A pull is tracked only if it starts at the top and no refresh is running, so a
            // second refresh cannot begin during the first.
            downY = atTop && !refreshing ? ev.getY() : -1;
        } else if (downY >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving back to 100 or less restores the pull prompt.
            header.setText(pulled > 100 ? R.string.release_to_refresh : R.string.pull_down_refresh);
        } else if (downY >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
            downY = -1;
            // A release past 100 pixels refreshes. A shorter pull only restores the header text.
            if (pulled > 100) {
                startRefresh();
            } else {
                header.setText(R.string.pull_down_refresh);
            }
        }
        // The base ListView still receives every event, so normal scrolling goes on during a pull.
        return super.onTouchEvent(ev);
    }

    public void startRefresh() {
        refreshing = true;
        header.setText(R.string.refresh_ing);
        // Scrolls to the top so the refreshing text in the header can be seen.
        setSelection(0);
        refreshListener.onRefresh();
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_down_refresh);
    }

    public void startLoadMore() {
        // Ignored while either load runs, so repeated calls ask for one page at a time.
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Hides the footer again. Until this call, further startLoadMore calls do nothing.
     */
    public void onLoadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    /**
     * Scroll state changes are ignored. Only positions are forwarded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(firstVisible, visibleCount, totalCount);
        }
    }
}
