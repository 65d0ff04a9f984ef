package com.lordavia.ad.q;

import android.net.ConnectivityManager;

import com.lordavia.ad.util.NetworkUtils;

/**
 * Adds size, loading state and a reload throttle to leveled ads.
 */
public abstract class TimedAd extends LevelAd {

    /**
     * Size codes: 2 small (the default), 1 big, 3 middle.
     */
    protected int adSize=2;
    private int failCount = 0;
    private boolean loading = false;
    private boolean timeoutEnabled = false;
    private long timeoutMillis = 30000;
    private long lastLoadTime = 0;
    /**
     * Set by the subclass constructors; null without a context.
     */
    protected ConnectivityManager cm;

    public void setAdSize(int adSize) {
      this.adSize=adSize;
    }

    public void setTimeoutEnabled(boolean enabled) {
        timeoutEnabled = enabled;
    }

    protected boolean isLoading() {
        return loading;
    }
    /**
     * Matches by substring in order small, big, middle; e.g. "native_big" gives 1. Unknown names
     * give 2, and null throws.
     */
    public void setSizeFromName(String scene) {
        int size = 2;

        if (scene.contains("small")) {
            size = 2;
        } else if (scene.contains("big")) {
            size = 1;
        }else if (scene.contains("middle")) {
            size = 3;
        }

        setAdSize(size);
    }

    /**
     * With the timeout on, a load at t=0 allows the next only after 30001 ms; lastLoadTime 0 lets
     * the first load pass.
     */
    protected boolean canLoad() {
        return !timeoutEnabled ||
                (System.currentTimeMillis() - lastLoadTime) > timeoutMillis;
    }

    /**
     * A load may start when the network is up and the reload throttle allows it.
     */
    protected boolean isAvailable() {
        return NetworkUtils.isNetworkAvailable(cm) && canLoad();
    }

    /**
     * Width in dp; 0, as nothing configures one here, means the screen width.
     */
    protected int getConfiguredWidth() {
        return 0;
    }

    protected int getFailCount() {
        return failCount;
    }

    protected void stopLoading() {
        loading = false;
    }

    protected void markLoadTime() {
        lastLoadTime = System.currentTimeMillis();
    }

    protected void startLoading() {
        loading = true;
    }
}
