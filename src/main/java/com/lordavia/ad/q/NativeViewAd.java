/*
 * Base for native ads drawn into a container that the caller passes to show. It keeps that
 * container weakly for getView and turns on the TimedAd reload throttle.
 */
package com.lordavia.ad.q;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class NativeViewAd extends TimedAd {

    protected Context context;
    protected String adUnitId;
    private WeakReference<ViewGroup> viewRef;
    /**
     * Shadows the AdBase app key: the overrides below read and write this field, not the base
     * one.
     */
    private String appKey;

    public NativeViewAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        setScene("native_small");
        // With the throttle on, canLoad refuses a new load within 30000 ms of the last
        // markLoadTime.
        setTimeoutEnabled(true);
        cm = context==null?null:(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void show(ViewGroup container) {
        // Only records the container; super.show is skipped, so loaded is not cleared.
        this.viewRef =new WeakReference<ViewGroup>(container);
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey=appKey;
    }

    protected ViewGroup getView() {
        // Null before show or after the container has been collected.
        return this.viewRef != null && this.viewRef.get() != null ? this.viewRef.get() : null;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void reset(){

    }

}
