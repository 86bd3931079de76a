package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/** The recommend slides; while a finger is on them the main pager does not take the swipe. */
public class RecommendGallery extends Gallery {
	private ViewPager viewPager;

	public RecommendGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (viewPager != null) {
			// Asked on every event because the parent clears the request whenever a new gesture
			// begins.
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(event);
	}
}
