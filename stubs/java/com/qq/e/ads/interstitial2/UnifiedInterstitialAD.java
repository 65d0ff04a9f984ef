// Stand-in for the Tencent GDT ad SDK (com.qq.e): the unified interstitial. show() lays the ad over
// the whole activity until close().
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.Placeholder;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private View shown;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Only connectivity and the position id are checked and nothing is fetched; the GDT SDK
     * requests the ad from its servers.
     */
    public void loadAD() {
        Placeholder.post(() -> {
            if (listener == null) return;
            AdError error = Placeholder.check(activity, posId);
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
            }
        }, 0);
    }

    public void show() {
        close();
        shown = Placeholder.view(activity, posId);
        shown.setOnClickListener(v -> listener.onADClicked());
        activity.addContentView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
            shown = null;
            listener.onADClosed();
        }
    }

    public void destroy() {
        close();
        listener = null;
    }
}
