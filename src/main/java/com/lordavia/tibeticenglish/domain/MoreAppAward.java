/*
 * Award that also carries details of an app: an icon resource, a name, a description and a URL.
 * The name and the description can each be a string or a resource id, and each setter for one form
 * clears the other, so only the form set last is used. The getters return the string first, then
 * resolve the resource id through the context, and otherwise return null. The icon resource and
 * the URL are stored and returned unchanged.
 */
package com.lordavia.tibeticenglish.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MoreAppAward extends Award {
    private int mAppIconRes;
    private String mAppName;
    private String mAppDescription;
    private String mAppUrl;
    private int mAppNameRes;
    private int mAppDescriptionRes;

    public MoreAppAward(Drawable icon, String description, int winRate) {
        super(icon, description, winRate);
    }

    public String getAppDescription(Context context) {
        if(mAppDescription != null) {
            return mAppDescription;
        }
        // Unlike Award's getters, these getters do not check the context for null, so the caller
        // must pass a non-null context whenever a resource id is set.
        if(mAppDescriptionRes != 0) {
            return context.getString(mAppDescriptionRes);
        }
        return null;
    }

    public int getAppIconRes() {
        return mAppIconRes;
    }

    public String getAppName(Context context) {
        if(mAppName != null) {
            return mAppName;
        }
        if(mAppNameRes != 0) {
            return context.getString(mAppNameRes);
        }
        return null;
    }

    public String getAppUrl() {
        return mAppUrl;
    }

    public void setAppDescription(String appDescription) {
        mAppDescription = appDescription;
        // Clearing the id means that setAppDescription(null) makes the getter return null instead
        // of a resource set earlier.
        mAppDescriptionRes = 0;
    }

    public void setAppIconRes(int appIconRes) {
        mAppIconRes = appIconRes;
    }

    public void setAppName(String appName) {
        mAppName = appName;
        mAppNameRes = 0;
    }

    public void setAppUrl(String appUrl) {
        mAppUrl = appUrl;
    }

    public MoreAppAward(int iconRes, int descRes, int winRate) {
        super(iconRes, descRes, winRate);
    }

    public MoreAppAward(int iconRes, String description, int winRate) {
        super(iconRes, description, winRate);
    }

    public void setAppName(int resId) {
        mAppNameRes = resId;
        // The string must be cleared because the getter checks it first. Without this, an earlier
        // string would hide the new resource.
        mAppName = null;
    }

    public void setAppDescription(int resId) {
        mAppDescriptionRes = resId;
        mAppDescription = null;
    }
}
