/*
 * Award subtype that also holds a duration as a long. The duration is 0 until setDuration is
 * called, and the constructors forward to Award's unchanged.
 */
package com.lordavia.tibeticenglish.domain;

import android.graphics.drawable.Drawable;

public class NoAdAward extends Award {
    private long mDuration;

    public NoAdAward(Drawable icon, String description, int winRate) {
        super(icon, description, winRate);
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public NoAdAward(int iconRes, int descRes, int winRate) {
        super(iconRes, descRes, winRate);
    }

    public NoAdAward(int iconRes, String description, int winRate) {
        super(iconRes, description, winRate);
    }
}
