/*
 * FrameLayout that implements Checkable by keeping its checked state in the selected flag of a
 * separate marker view supplied through setCheckMarker. Every Checkable call reads or flips that
 * marker's selection, so the layout keeps no state of its own. Until a marker is set, isChecked
 * reports false and toggle and setChecked do nothing.
 */
package com.lordavia.tibeticenglish.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
    /**
     * The four-argument FrameLayout constructor exists only from API 21, which is what the
     * annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    /**
     * This can be any view. Swapping in a new marker does not carry over the old marker's
     * selection, so the checked state becomes whatever the new view holds.
     */
    private View checkMarker;

    @Override
    public boolean isChecked() {
        if (checkMarker != null) {
            return checkMarker.isSelected();
        } else {
            return false;
        }

    }

    @Override
    public void toggle() {
        if (checkMarker != null) {
            if (checkMarker.isSelected()) {
                checkMarker.setSelected(false);
            } else {
                checkMarker.setSelected(true);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkMarker != null) {
            checkMarker.setSelected(checked);
        }
    }

    public View getCheckMarker() {
        return checkMarker;
    }

    public void setCheckMarker(View marker) {
        checkMarker = marker;
    }
}
