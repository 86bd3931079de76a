package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The tabs' pager inside a page of the main pager: it keeps a swipe while a tab lies that way, the main pager takes it at the ends. */
public class TabViewPager extends ViewPager {

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // True only if a neighbouring tab lies that way, where a direction below 0 means leftward.
        // False at either end, or with no adapter, lets the outer pager take the swipe.
        return getAdapter() != null && (direction < 0 ? getCurrentItem() > 0 : getCurrentItem() < getAdapter().getCount() - 1);
    }
}
