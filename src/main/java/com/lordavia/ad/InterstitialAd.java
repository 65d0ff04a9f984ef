/*
 * Fallback interstitial from AdManager.createInterstitialAd; showAd does nothing, so no ad
 * appears.
 */
package com.lordavia.ad;

import android.app.Activity;

public class InterstitialAd extends com.lordavia.ad.q.InterstitialAd {

    public InterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void showAd() {

    }
}
