/*
 * Base for native adapters that draw through displayAd. It sets the scene to native_small and
 * takes the connectivity service for TimedAd's network check.
 */
package com.lordavia.ad.q;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

public abstract class NativeAd extends TimedAd implements AdSlotRenderer {

    protected Context context;
    protected String adUnitId;

    public NativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        setScene("native_small");
        // cm stays null when no context is given.
        cm = context==null?null:(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void show(ViewGroup container) {
        // Asks for one ad, whatever adSize.
        displayAd(container,1);
    }


    public void setColumnCount(int columnCount) {

    }

    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Skips super.reset, so the AdCallback list is kept.
     */
    @Override
    public void reset(){

    }

}
