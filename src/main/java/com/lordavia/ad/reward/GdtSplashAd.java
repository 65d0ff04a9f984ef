/*
 * Fetches and shows a splash ad in the container given to show, with this object acting as the SDK
 * listener. The present, click and dismiss callbacks are forwarded to the base class listener when
 * one is set. onNoAD logs the error and moves the failure report onto the main thread through the
 * handler.
 */
package com.lordavia.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lordavia.ad.q.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * description：广点通启动页广告
 */

public class GdtSplashAd extends SplashAd implements SplashADListener {

    private SplashAD splashAD;
    private final Handler handler;

    public GdtSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        setAdName("gdt");
        // Bound to the main looper, so failure reports reach listeners on the UI thread whichever
        // thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onADPresent() {
        if (getListener() != null) {
            // The listener hears onAdLoaded only once the ad is actually presented, and then the
            // base class is notified.
            getListener().onAdLoaded();
        }
        notifyLoaded();
    }

    @Override
    public void onADClicked() {
        if (getListener() != null) {
            getListener().onAdClicked();
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADDismissed() {
        if (getListener() != null) {
            getListener().onDismissed();
        }
    }

    @Override
    public void onNoAD(final AdError error) {
        getLogger().onEventFinished("GDTSplash", String.format(Locale.US, "%s code:%d, msg:%s", getAdName(), error
                .getErrorCode(), error.getErrorMsg()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onFailed(error.getErrorMsg());
                }
                notifyError(error.getErrorMsg());
            }
        });

    }

    @Override
    public void show(ViewGroup container) {
        // A new SplashAD is created on every show, replacing the previous one.
        splashAD = new SplashAD(activity, getAppKey(), adUnitId, this);
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
