/*
 * Turns an AdStrategy into a live ad: show picks a display by the retry count, resolves its
 * provider and unit id through AdManager, builds an ad of the display's type and shows it in the
 * container. A failure at any step, or the ad's own onError, goes to retryOrFail, which bumps
 * retries and calls show again, so the next display in the list is tried. The fields are shared
 * across these attempts, and currentAd holds the last ad built, which pause, resume and destroy
 * act on.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lordavia.ad.q.AdBase;
import com.lordavia.ad.q.AdCallback;
import com.lordavia.ad.q.AdProvider;
import com.lordavia.ad.q.NativeListAd;
import com.lordavia.ad.q.SplashAd;
import com.lordavia.ad.q.TimedAd;
import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdUnit;

import java.util.List;

/**
 * Shows one AdStrategy: its first display, then the next ones while the strategy can retry. Every
 * show ends in exactly one onLoaded or onFailed of the listener.
 */
public abstract class AbstractStrategyAd {
    private final AdStrategy strategy;
    private AdListener listener;
    private Class targetClass;
    private AdBase currentAd;
    /**
     * Counts the retries taken so far and also picks the display, since show takes it modulo the
     * display count: with three displays, retries 0, 1, 2, 3 pick displays 0, 1, 2, 0.
     */
    private int retries = 0;

    protected AbstractStrategyAd(AdStrategy strategy) {
        this.strategy = strategy;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public AdBase getCurrentAd() {
        return currentAd;
    }

    public void show(ViewGroup container) {
        List<AdDisplay> displays = strategy.getDisplay();
        // With no displays there is nothing to try, so the listener hears onFailed at once.
        if (displays.isEmpty()) {
            failed();
            return;
        }
        show(container, displays.get(retries % displays.size()));
    }

    private void show(final ViewGroup container, AdDisplay display) {
        String type = display.getAdType();
        AdManager manager = AdManager.getInstance();
        AdProvider provider = manager.findProvider(display.getAdName(), display.getUnitId(), type);
        String unitId = display.getUnitId();
        // A display without its own unit id borrows one from the provider's settings, looked up by
        // unit name and type; no match leaves unitId null.
        if (provider != null && TextUtils.isEmpty(unitId) && provider.getSettings() != null) {
            AdUnit unit = provider.getSettings().findUnit(display.getUnitName(), type);
            unitId = unit == null ? null : unit.getUnitId();
        }
        // A missing provider or unit id fails only this display, so the strategy can still move on
        // to the next one.
        if (provider == null || TextUtils.isEmpty(unitId)) {
            retryOrFail(container);
            return;
        }
        String name = provider.getProviderName();
        Context context = container.getContext();
        Activity activity = AdBase.findActivity(context);
        if ("splash".equals(type)) {
            currentAd = manager.createSplashAd(activity, unitId, name, display.getVersion());
        } else if ("banner".equals(type)) {
            currentAd = manager.createBannerAd(context, unitId, name, display.getVersion());
        } else if ("interstitial".equals(type)) {
            currentAd = manager.createInterstitialAd(activity, unitId, name, display.getVersion());
        } else if (type.startsWith("native") && display.isListNative()) {
            final NativeListAd listAd = manager.createNativeListAd(context, unitId, name, type);
            listAd.addCallback(new NativeListAd.NativeListener() {
                @Override
                public void onItemsChanged(NativeListAd ad, int count) {
                    ad.refreshAd(container, 0);
                }
            });
            currentAd = listAd;
        } else if (type.startsWith("native")) {
            currentAd = manager.createNativeViewAd(context, unitId, name, display.getVersion());
        } else if ("reward".equals(type)) {
            currentAd = manager.createRewardAd(context, unitId, name, display.getVersion());
        } else {
            retryOrFail(container);
            return;
        }
        if (currentAd instanceof TimedAd) {
            ((TimedAd) currentAd).setSizeFromName(type);
        }
        if (currentAd instanceof SplashAd) {
            ((SplashAd) currentAd).setTargetClass(targetClass);
        }
        // The callback captures this ad rather than reading currentAd, which a later retry
        // overwrites.
        final AdBase ad = currentAd;
        ad.addCallback(new AdCallback() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onError(String errorMsg) {
                // The failed ad is destroyed before the retry builds the next one.
                ad.destroy();
                retryOrFail(container);
            }
        });
        ad.show(container);
    }

    /**
     * A strategy that can retry moves on to its next display, up to retryTimes tries or, with
     * retryTimes 0, once through the other displays.
     */
    private void retryOrFail(ViewGroup container) {
        // Example: retryTimes 0 with three displays gives tries 2, so the two other displays are
        // each tried once and a third failure reports onFailed; retryTimes 5 allows five retries,
        // cycling through the list.
        int tries = Math.max(strategy.getRetryTimes(), strategy.getDisplay().size() - 1);
        if (strategy.canRetry() && retries < tries) {
            retries++;
            show(container);
        } else {
            failed();
        }
    }

    private void failed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void pause() {
        if (currentAd != null) {
            currentAd.onPause();
        }
    }

    public void resume() {
        if (currentAd != null) {
            currentAd.onResume();
        }
    }

    /**
     * Releases the ad; the listener hears nothing more.
     */
    public void destroy() {
        // Clearing the listener first keeps callbacks from the ad being destroyed from reaching
        // it.
        listener = null;
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

    public interface AdListener {
        void onFailed();

        void onLoaded(AdBase ad);
    }
}
