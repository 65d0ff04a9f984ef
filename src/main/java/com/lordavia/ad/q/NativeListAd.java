/*
 * Base for native ads shown in a list. It accepts only the native_small, native_big and
 * native_middle scenes, reports list changes through one NativeListener and draws through
 * AdRenderer.
 */
package com.lordavia.ad.q;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.ViewGroup;

public abstract class NativeListAd extends TimedAd implements AdRenderer{

    protected Context context;
    protected String adUnitId;
    protected NativeListener listener;

    public NativeListAd(Context context, String adUnitId,String scene) {
        // For any other scene nothing is stored: context, adUnitId and cm stay null, the scene
        // stays unset, and only an error is logged.
        if("native_small".equals(scene)||"native_big".equals(scene)||"native_middle".equals(scene)) {
            this.context = context;
            this.adUnitId = adUnitId;
            setScene(scene);
            cm = context==null?null:(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }else{
            Log.e("adkit", "列表中只支持原生广告");
        }
    }

    /**
     * Overload that replaces the single listener and leaves the AdCallback list untouched, so the
     * notify methods never reach this listener.
     */
    public void addCallback(NativeListener listener) {
        this.listener = listener;
    }


    public NativeListener getListener() {
        return listener;
    }

    @Override
    public void show(ViewGroup container) {
        // Always asks for one ad, whatever adSize.
        displayAd(container,1);
    }

    /**
     * Keeps both the listener and the AdCallback list.
     */
    @Override
    public void reset(){

    }

    @Override
    public void onPause() {

    }
    @Override
    public void onResume() {

    }
    public interface NativeListener {

        /**
         * 列表中的条目变化了
         */
        void onItemsChanged(NativeListAd ad, int count);
    }
}
