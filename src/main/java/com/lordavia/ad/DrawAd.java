/*
 * Fallback splash ad from AdManager.createSplashAd; its show leaves the container untouched.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class DrawAd extends com.lordavia.ad.q.SplashAd {


    public DrawAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void show(ViewGroup container) {

    }


}
