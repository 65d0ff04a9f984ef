/*
 * The fallback banner from AdManager.createBannerAd; show, onResume, onPause and reset are all
 * empty, so it displays nothing.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.q.BannerAd;

public class SplashAd extends BannerAd {

    public SplashAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void show(ViewGroup container) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void reset() {

    }

}
