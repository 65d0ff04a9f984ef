/*
 * Fallback native list ad from AdManager.createNativeListAd; displayAd and refreshAd both leave
 * the container untouched.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.q.NativeListAd;

public class FeedAd extends NativeListAd {

    public FeedAd(Context context, String adUnitId, String scene) {
        super(context, adUnitId, scene);
    }

    @Override
    public void displayAd(ViewGroup container, int count) {

    }

    @Override
    public void refreshAd(ViewGroup container, int position) {

    }

}
