/*
 * ViewPager that stops all paging while it is disabled. With isEnabled false it neither intercepts
 * touches from its children nor handles touches itself; when enabled it behaves as a plain
 * ViewPager.
 */
package com.lordavia.tibeticenglish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerExt extends ViewPager {

    public ViewPagerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerExt(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the children instead of claiming it for a swipe.
        if (!isEnabled()) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Nor does it page on touches that its children leave to it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
