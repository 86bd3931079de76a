/*
 * A pull-down that begins with the first position visible fires the refresh listener once it
 * exceeds a quarter of the list's height. The refreshing note in the first header shows while the
 * refresh runs. Reaching the end fires the load-more listener once per arrival. The refreshing,
 * loadingMore and noMore flags gate these callbacks. The owner clears them through
 * onRefreshComplete, onLoadMoreComplete and setNoMore.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5610.R;

/** A list that asks for a refresh when pulled down at its top and for more rows when scrolled to its end. */
public class PullToRefreshRightListView extends ListView {
	/** Pulled down at the top. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Scrolled to the last row. */
	public interface LoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener refreshListener;
	private LoadMoreListener loadMoreListener;
	private boolean refreshEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean noMore;
	/**
	 * Remembers whether the previous scroll event was at the end. Load-more then fires on arrival,
	 * not on every event while the list rests there.
	 */
	private boolean atEnd;
	private float downY;
	private final TextView refreshText;

	public PullToRefreshRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the first header: the refresh note, shown while a refresh runs
		LinearLayout refreshHeader = new LinearLayout(context);
		refreshText = new TextView(context);
		refreshText.setText(R.string.refresh_ing);
		refreshText.setVisibility(View.GONE);
		refreshHeader.addView(refreshText);
		addHeaderView(refreshHeader, null, false);
		// an empty adapter, so that header views show before the first data
		setAdapter(new ArrayAdapter<Object>(context, 0));
		setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// total counts header rows too, so the end counts only when real rows exist. For
				// example, with one header and total 1, nothing loads.
				boolean end = total > getHeaderViewsCount() && first + visible >= total;
				if (end && !atEnd && !loadingMore && !noMore && loadMoreListener != null) {
					loadingMore = true;
					loadMoreListener.onLoadMore();
				}
				atEnd = end;
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}

	public void setListAdapter(ListAdapter adapter) {
		// A new adapter means a new list, so an earlier end-of-data mark is cleared.
		noMore = false;
		setAdapter(adapter);
	}

	public void refreshData() {
		ListAdapter adapter = getAdapter();
		// With headers added, getAdapter returns the HeaderViewListAdapter wrapper, so the owner's
		// adapter is unwrapped before it is notified. That adapter must be a BaseAdapter, or the
		// cast throws.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		((BaseAdapter) adapter).notifyDataSetChanged();
	}

	/** Keeps the rows in place after the data changed. */
	public void updateSelection() {
		View first = getChildAt(0);
		// Re-selects the first visible position at its current offset. For example, a row whose
		// top is -30 stays 30 pixels above the edge.
		setSelectionFromTop(getFirstVisiblePosition(), first == null ? 0 : first.getTop());
	}

	public void onRefreshComplete() {
		refreshing = false;
		refreshText.setVisibility(View.GONE);
		// A refresh replaces the data, so loading more is allowed again.
		noMore = false;
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	/**
	 * Also ends a running load, so one call both finishes it and blocks further ones until
	 * setListAdapter or onRefreshComplete.
	 */
	public void setNoMore() {
		loadingMore = false;
		noMore = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && refreshEnabled && !refreshing && refreshListener != null
				&& getFirstVisiblePosition() == 0 && event.getY() - downY > getHeight() / 4) {
			// Distance is measured only at release, with integer division. On an 800-pixel list,
			// the finger must end more than 200 pixels below where it went down.
			refreshing = true;
			refreshText.setVisibility(View.VISIBLE);
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(event);
	}
}
