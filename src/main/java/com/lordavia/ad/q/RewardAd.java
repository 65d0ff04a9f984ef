/*
 * Base for rewarded-video adapters; notifyRewarded reaches only the callbacks that implement
 * RewardCallback.
 */
package com.lordavia.ad.q;

import android.content.Context;

public abstract class RewardAd extends AdBase {

    protected final String adUnitId;
    protected Context context;

    public RewardAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        setScene("reward");
        setOptions("reward");
    }

    /**
     * Unlike the other notify methods it logs nothing, so it needs no logger. One throwing
     * callback stops the rest.
     */
    protected void notifyRewarded() {
        if(callbacks!=null) {
            try {
                for (AdCallback cb : callbacks) {
                    if(cb instanceof RewardCallback){
                        ((RewardCallback) cb).onRewarded();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface RewardCallback extends AdCallback {
        void onRewarded();
    }
}
