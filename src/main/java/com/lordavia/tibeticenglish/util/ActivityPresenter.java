package com.lordavia.tibeticenglish.util;

import android.app.Activity;

/**
 * Holds a screen for the work done on its behalf until the screen lets it go.
 */
public class ActivityPresenter<T extends Activity> {
    private T activity;

    public ActivityPresenter(T activity) {
        this.activity = activity;
    }

    public void unbind() {
        // After unbind this object no longer references the screen.
        activity = null;
    }
}
