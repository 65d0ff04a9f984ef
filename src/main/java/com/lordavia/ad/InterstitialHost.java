package com.lordavia.ad;

/**
 * An activity that wants to know when AdManager shows an interstitial over it.
 */
public interface InterstitialHost {
    /**
     * Called just before the interstitial is shown over this activity.
     */
    void onBeforeShow();
}
