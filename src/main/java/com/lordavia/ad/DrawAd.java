package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Fallback splash ad; show leaves the container unchanged.
 */
public class DrawAd extends com.lordavia.ad.q.SplashAd {


    public DrawAd(Activity context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void show(ViewGroup container) {

    }


}
