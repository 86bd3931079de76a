package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list in the sub-forum popup (sub_forum_pop_win). */
public class MyListView extends ListView {
    /**
     * Behaves exactly as a plain ListView; only the type differs.
     */
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
