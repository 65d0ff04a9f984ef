/*
 * Loads a unified interstitial through the SDK, with this object as the SDK listener, and shows it
 * as soon as it arrives. showAd clears ready, builds the SDK ad once from the held activity and
 * starts a load. onADReceive shows the ad while the activity is alive. The click, close and no-ad
 * callbacks set ready back to true.
 */
package com.lordavia.ad.reward;

import android.app.Activity;
import android.util.Log;

import com.lordavia.ad.q.InterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * description：广点通插屏
 */

public class GdtInterstitialAd extends InterstitialAd implements UnifiedInterstitialADListener {
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        setAdName("gdt");
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }


    @Override
    public void onADReceive() {
        Log.i("GDTInterstitial", "onADReceive");
        // Each step of the weak reference is checked, so a collected or finishing activity skips
        // the show, but notifyLoaded runs in either case.
        if (interstitialAd != null && getActivityRef() != null && getActivityRef().get() != null && !getActivityRef().get().isFinishing()) {
            interstitialAd.show();
        }
        notifyLoaded();
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        // A click marks the adapter ready again and closes the ad straight away.
        ready = true;
        if (interstitialAd != null) {
            interstitialAd.close();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADClosed() {
        ready = true;
    }

    @Override
    public void onNoAD(AdError error) {
        getLogger().onEventFinished("GDTInterstitial",String.format(Locale.US, "%s code:%d, msg:%s", getAdName(),
                error.getErrorCode(), error.getErrorMsg()));
        notifyError(error.getErrorMsg());
        ready = true;
    }

    @Override
    public void onVideoCached() {
        Log.d("GDTInterstitial", "onVideoCached");
    }

    @Override
    public void onClosed() {
        ready = true;
        if (interstitialAd != null) {
            interstitialAd.close();
        }
    }

    @Override
    public void showAd() {
        // ready stays false until a click, close or no-ad callback arrives. If the activity is
        // gone, the method returns with ready still false.
        ready = false;
        if (interstitialAd == null) {
            WeakReference<Activity> activityReference = getActivityRef();
            if (activityReference == null || activityReference.get() == null) return;
            Activity activity = activityReference.get();
            // The SDK ad is built only on the first call; later calls reuse it and only trigger a
            // new load.
            interstitialAd = new UnifiedInterstitialAD(activity, getAppKey(), adUnitId, this);
        }
        interstitialAd.loadAD();
    }
}
