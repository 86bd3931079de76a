package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right in rows, starting a new row when one is full. */
public class AutoBrLayout extends ViewGroup {

    public AutoBrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places (or only measures) the children in rows of the given width; returns the height used. */
    private int placeChildren(int width, boolean layout) {
        // Example at width 100: children 60, 50 and 30 wide go at x 0, then at x 0 and x 50 on the
        // next row.
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test gives a child wider than the row a row of its own, instead of opening
            // an empty row before it.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the same routine layout uses, so measure and layout agree; the width
        // always takes the full spec size.
        setMeasuredDimension(width, placeChildren(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }
}
