/*
 * Award subtype that adds no state or behaviour. Its three constructors forward to Award's, so the
 * icon, the description and the win rate resolve exactly as they do in Award.
 */
package com.lordavia.tibeticenglish.domain;

import android.graphics.drawable.Drawable;

public class CouponAward extends Award {
    public CouponAward(Drawable icon, String description, int winRate) {
        super(icon, description, winRate);
    }

    public CouponAward(int iconRes, int descRes, int winRate) {
        super(iconRes, descRes, winRate);
    }

    public CouponAward(int iconRes, String description, int winRate) {
        super(iconRes, description, winRate);
    }
}
