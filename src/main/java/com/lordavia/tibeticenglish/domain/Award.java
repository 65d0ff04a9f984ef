/*
 * Describes a prize by an icon, a description and a win rate. The icon and the description can
 * each be given directly or as an Android resource id that is resolved only when asked for,
 * through a Context. The getters prefer the direct value. If it is missing, they use the resource
 * when its id is non-zero and the context is non-null, and otherwise they return null.
 */
package com.lordavia.tibeticenglish.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class Award {

    private Drawable mIcon;
    private int mIconRes;
    private String mDescription;
    private int mDescRes;
    /**
     * Stored exactly as passed to a constructor, with no range check here.
     */
    private int mWinRate;

    public Award(Drawable icon, String description, int winRate) {
        mIcon = icon;
        mDescription = description;
        mWinRate = winRate;
    }

    public String getDescription(Context context) {
        if(mDescription != null) {
            return mDescription;
        }
        // Reached when an Award was built with an int description, because that constructor leaves
        // mDescription null.
        if(mDescRes != 0 && context != null) {
            return context.getString(mDescRes);
        }
        return null;
    }

    public Drawable getIcon(Context context) {
        if (mIcon != null) {
            return mIcon;
        }
        if (mIconRes != 0 && context != null) {
            // From API 21 the theme-aware overload is called with a null theme. Older versions
            // fall back to the single-argument call.
            if (Build.VERSION.SDK_INT >= 21) {
                return context.getResources().getDrawable(mIconRes, null);
            } else {
                return context.getResources().getDrawable(mIconRes);
            }
        }
        return null;
    }

    public int getWinRate() {
        return mWinRate;
    }

    public Award(int iconRes, int descRes, int winRate) {
        mIconRes = iconRes;
        mDescRes = descRes;
        mWinRate = winRate;
    }

    public Award(int iconRes, String description, int winRate) {
        mIconRes = iconRes;
        mDescription = description;
        mWinRate = winRate;
    }
}
