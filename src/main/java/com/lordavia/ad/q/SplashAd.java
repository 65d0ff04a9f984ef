/*
 * Base for launch-screen adapters. It holds the activity strongly, a 15000 ms timeout for
 * subclasses, and one SplashCallback kept apart from the AdCallback list that AdBase notifies.
 */
package com.lordavia.ad.q;

import android.app.Activity;

public abstract class SplashAd extends LevelAd {

    protected String adUnitId;
    protected SplashCallback listener;
    protected long timeoutMillis =15000;
    protected Activity activity;
    public SplashAd(Activity activity, String adUnitId) {
        this.activity=activity;
        this.adUnitId=adUnitId;
        setScene("splash");
        setOptions("splash");
    }


    /**
     * Ignores its argument.
     */
    public void setTargetClass(Class targetClass) {

    }
    /**
     *设置回调
     */
    public void addCallback(SplashCallback listener) {
        // Replaces any earlier listener; null is accepted and clears it.
        this.listener = listener;
    }
    public SplashCallback getListener() {
        return listener;
    }
    @Override
    public void reset() {
        // super.reset empties the AdCallback list, and the next line then clears the splash
        // listener as well.
        super.reset();

        addCallback((SplashCallback) null);//清除回调
    }

    /**
     * 开屏广告回调接口定义
     */
   public interface SplashCallback {
        /**
         * 广告成功加载时调用
         */
        void onAdLoaded();

        /**
         * 广告获取失败时调用。
         */
        void onFailed(String errorMessage);

        /**
         * 广告dismiss时调用
         */
        void onDismissed();

        /**
         * 广告点击时调用。
         */
        void onAdClicked();

    }

}
