package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Fallback native ad; binding leaves the container untouched.
 */
public class NativeAd extends com.lordavia.ad.q.NativeAd {

    public NativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void displayAd(ViewGroup container, int count) {

    }
}
