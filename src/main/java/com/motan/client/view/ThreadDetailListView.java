package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.bean.ThreadDetailBean;

/**
 * The floors of one thread page. A scroll that comes to rest at the end after a drag up asks for the
 * next page, one at the top after a drag down for the previous page, unless a page is already being
 * fetched; the footer shows the page.
 */
public class ThreadDetailListView extends ListView {

    public interface ScrollCallback {
        void onNextPage();

        void onPreviousPage();
    }

    public interface ItemListener {
        /** The reply button of a floor was tapped. */
        void onReply(ThreadDetailBean floor);
    }

    private ScrollCallback scrollCallback;
    private ItemListener itemListener;
    /**
     * True while a page fetch runs. onScrollIdle asks for nothing until finishPageJump or
     * resetState clears it.
     */
    private boolean jumping = false;
    private boolean draggedDown = false;
    private float lastY;
    private final TextView pageView;

    public ThreadDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new TextView(context);
        pageView.setGravity(Gravity.CENTER);
        pageView.setPadding(0, 16, 0, 16);
        addFooterView(pageView, null, false);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public ItemListener getItemListener() {
        return itemListener;
    }

    public void setThreadAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    /** Empties the page footer. */
    public void clearItems() {
        pageView.setText("");
    }

    public void resetState() {
        jumping = false;
    }

    /** A page is being fetched: no other is asked for until finishPageJump. */
    public void startPageJump(int selection, boolean jump) {
        // Passing false for jump only moves the selection, and it also clears the guard of a fetch
        // in progress.
        jumping = jump;
        setSelection(selection);
    }

    public void finishPageJump() {
        jumping = false;
    }

    public void setPageInfo(String nowPage, String totalPage) {
        // For example, "2" and "5" show 2/5.
        pageView.setText(nowPage + "/" + totalPage);
    }

    /** The first floor (after the two header views) was tapped: reply to it. */
    public void onTopItemClick() {
        // Position 2 assumes exactly two header views before the floors; itemListener must be set.
        itemListener.onReply((ThreadDetailBean) getItemAtPosition(2));
    }

    /** Keeps the direction of the last drag, so that a page that fits on the screen can go either way. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move with no change in y keeps the previous direction.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() != lastY) {
            draggedDown = ev.getY() > lastY;
        }
        // Updated on every action, the down included, so each move compares against the latest
        // point.
        lastY = ev.getY();
        return super.onTouchEvent(ev);
    }

    /** Called when a scroll comes to rest: a drag down at the top asks for the previous page, a drag up at the end for the next. */
    public void onScrollIdle() {
        // Without an adapter there are no pages. scrollCallback must be set before a scroll comes
        // to rest.
        if (jumping || getAdapter() == null) {
            return;
        }
        // A downward drag at the top asks only for the previous page, even when the end is visible
        // too.
        if (draggedDown && getFirstVisiblePosition() == 0) {
            scrollCallback.onPreviousPage();
        } else if (!draggedDown && getLastVisiblePosition() >= getCount() - 1) {
            scrollCallback.onNextPage();
        }
    }
}
