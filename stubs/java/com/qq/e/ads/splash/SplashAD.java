// Stand-in for the Tencent GDT ad SDK (com.qq.e): the splash ad. It fills the container, ticks down
// five seconds and then dismisses itself.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.Placeholder;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The splash shown is a local grey placeholder; the GDT SDK fetches a real splash ad from its
     * servers instead.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        Placeholder.post(() -> {
            AdError error = Placeholder.check(activity, posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            View ad = Placeholder.view(activity, posId);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
            listener.onADExposure();
            tick(container, ad, 5000);
        }, 0);
    }

    private void tick(final ViewGroup container, final View ad, final long left) {
        listener.onADTick(left);
        if (left <= 0) {
            container.removeView(ad);
            listener.onADDismissed();
            return;
        }
        Placeholder.post(() -> tick(container, ad, left - 1000), 1000);
    }
}
