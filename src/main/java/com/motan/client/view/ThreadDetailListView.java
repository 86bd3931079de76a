package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.bean.ThreadDetailBean;

/**
 * The floors of one thread page. A scroll that comes to rest at the end asks for the next page, one
 * at the top for the previous page, unless a page is already being fetched; the footer shows the page.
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
    private boolean jumping = false;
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
        jumping = jump;
        setSelection(selection);
    }

    public void finishPageJump() {
        jumping = false;
    }

    public void setPageInfo(String nowPage, String totalPage) {
        pageView.setText(nowPage + "/" + totalPage);
    }

    /** The first floor (after the two header views) was tapped: reply to it. */
    public void onTopItemClick() {
        itemListener.onReply((ThreadDetailBean) getItemAtPosition(2));
    }

    /** Called when a scroll comes to rest. */
    public void onScrollIdle() {
        if (jumping || getAdapter() == null) {
            return;
        }
        if (getLastVisiblePosition() >= getCount() - 1) {
            scrollCallback.onNextPage();
        } else if (getFirstVisiblePosition() == 0) {
            scrollCallback.onPreviousPage();
        }
    }
}
