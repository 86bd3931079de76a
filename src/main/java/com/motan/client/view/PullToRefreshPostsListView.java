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
 * A thread list that refreshes when pulled down from its top and asks for more when its owner
 * calls startLoadMore; the header and footer hints show only while pulled or busy.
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
    private float downY = -1;

    public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = addHint(true);
        footer = addHint(false);
        footer.setText(R.string.load_ing);
        setOnScrollListener(this);
    }

    private TextView addHint(boolean top) {
        FrameLayout box = new FrameLayout(getContext());
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 24, 0, 24);
        hint.setVisibility(GONE);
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
        float pulled = ev.getY() - downY;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
        } else if (downY >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE) {
            header.setText(R.string.release_to_refresh);
            header.setVisibility(pulled > 100 ? VISIBLE : GONE);
        } else if (downY >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
            downY = -1;
            if (pulled > 100) {
                startRefresh();
            } else {
                header.setVisibility(GONE);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void startRefresh() {
        refreshing = true;
        header.setText(R.string.load_ing);
        header.setVisibility(VISIBLE);
        setSelection(0);
        refreshListener.onRefresh();
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void startLoadMore() {
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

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
