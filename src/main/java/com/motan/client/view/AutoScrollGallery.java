package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The read page's picture gallery (endless positions come from its adapter). */
public class AutoScrollGallery extends Gallery {
    /**
     * Adds nothing to Gallery; endless scrolling depends wholly on the adapter's positions.
     */
    public AutoScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
