/*
 * Base for full-screen adapters. It holds the activity weakly, so the activity can be collected,
 * and routes show to the subclass's showAd, ignoring the container.
 */
package com.lordavia.ad.q;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class InterstitialAd extends AdBase {

    protected String adUnitId;
    /**
     * Starts false and only subclasses set it.
     */
    protected boolean ready = false;
    private WeakReference<Activity> activityRef;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activityRef = new WeakReference<>(activity);
        // The result is discarded; a null activity throws here.
        activity.getApplicationContext();
        this.adUnitId = adUnitId;
        setScene("interstitial");
    }
    /**
     * 广告是否已经带缓存准备好
     */
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(ViewGroup container) {


        // Skips super.show, so loaded is not cleared.
        showAd();
    }
    public abstract void showAd();

    /**
     * 关闭后调用
     */
    public void onClosed() {

    }

    public WeakReference<Activity> getActivityRef() {
        // get() may return null once the activity has been collected.
        return activityRef;
    }



}
