/*
 * ScrollView that, after every layout pass, reports the height of its first child to one optional
 * listener, so a caller can react whenever that height may have changed.
 */
package com.lordavia.tibeticenglish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CenterScrollView extends ScrollView {
    public CenterScrollView(Context context) {
        super(context);
    }

    public CenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listener != null) {
            // This relies on the scroll view's single child being present when layout runs.
            listener.onHeightChanged(getChildAt(0).getHeight());
        }
    }

    /**
     * Only one listener is held at a time: a later setListener replaces the earlier one, and null
     * stops the reports.
     */
    public OnHeightChangedListener listener;

    public void setListener(OnHeightChangedListener listener) {
        this.listener = listener;
    }

    public interface OnHeightChangedListener {
        void onHeightChanged(int height);
    }
}
