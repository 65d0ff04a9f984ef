/*
 * Application base that tracks whether the app is in the foreground and holds ad display flags for
 * other code to read and set. An ActivityCounter registered in onCreate counts started activities.
 * The first start marks the app started and in the foreground, and the last stop marks it in the
 * background. The skip flags change in a fixed way: startSkip sets skipping, completeSkip clears
 * it and sets skipCompleted, and resetSkip clears both along with inBackground. As the config
 * callback, it applies loaded ad configs to AdManager, broadcasts when a config was not from cache
 * and reloads when the config is stale.
 */
package com.lordavia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.AdsConfigHelper;
import com.lordavia.ad.strategy.AdsConfig;

public class AdBaseApplication extends MultiDexApplication implements AdsConfigHelper.ConfigCallback {
    /**
     * Set by the first activity start and kept until clearStarted; later returns to the foreground
     * set it again.
     */
    private boolean started = false;
    private boolean adsEnabled = false;
    private boolean inBackground = false;
    private boolean skipping = false;
    private boolean skipCompleted = false;
    private ActivityCounter activityCallbacks;

    private void markStarted() {
        this.started = true;
    }

    public void markInBackground() {
        this.inBackground = true;
    }

    public void markInForeground() {
        this.inBackground = false;
    }

    public boolean isSkipping() {
        return skipping;
    }

    public boolean isSkipCompleted() {
        return skipCompleted;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Besides the skip flags, this also clears inBackground, so the app counts as in the
     * foreground until the next last-activity stop.
     */
    public void resetSkip() {
        Log.d("AdBaseApplication", "ad base application reset- skip for some activity");
        skipping = false;
        inBackground = false;
        skipCompleted = false;
    }

    public void clearStarted() {
        started = false;
    }

    public void startSkip() {
        skipping = true;
    }

    public void completeSkip() {
        skipping = false;
        skipCompleted = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance().setCallback(new AdManager.AdsCallback() {

        });
        activityCallbacks = new ActivityCounter();
        // Registered here so the count includes every activity from the first one started.
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onTerminate() {
        if (activityCallbacks != null) {
            unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
        super.onTerminate();
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    @Override
    public void onConfigLoaded(AdsConfig adsConfig, boolean fromCache) {
        Log.d("AdBaseApplication", "onConfigurationLoaded,remote:" + fromCache);
        AdManager.getInstance().applyConfig(adsConfig);
        // Only a config that was not from cache is broadcast, so cached loads apply silently.
        if (!fromCache) {
            Intent intent = new Intent("com.lordavia.ad.action.configuration.load");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onConfigStale() {
        // Passes this application to AdsConfigHelper to request a new config load.
        AdsConfigHelper.loadConfig(this);
    }

    private class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        /**
         * Example: A starts (0→1, foreground), B starts (2), A stops (1), then B stops (0,
         * background).
         */
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Foreground is marked only on the change from zero started activities, not on every
            // start.
            if (startedCount == 0) {
                //foreground
                markStarted();
                markInForeground();
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Background is marked only when the last started activity stops.
            if (startedCount == 0) {
                //background
                markInBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
