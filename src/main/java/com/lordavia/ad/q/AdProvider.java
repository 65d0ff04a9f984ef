/*
 * Base for one ad network: a subclass initializes its SDK and builds each ad type for a given ad
 * unit id. It also carries a provider name and a PlatformAdUnits settings object, which starts as
 * a new instance and can be replaced with setSettings. preload and createFeedAd do nothing by
 * default, so callers of createFeedAd must handle null.
 */
package com.lordavia.ad.q;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lordavia.ad.platform.PlatformAdUnits;

public abstract class AdProvider {

    /**
     * Empty until a subclass calls setProviderName.
     */
    private String providerName = "";
    /**
     * Stays non-null unless setSettings is given null.
     */
    private PlatformAdUnits settings = new PlatformAdUnits();


    /**
     * Does nothing unless a subclass overrides it.
     */
    public void preload(Activity activity, String scene) {

    }

    public FeedAd createFeedAd(String adUnitId,String format) {
        return null;
    }


    protected void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {

        return providerName;
    }

    public void setSettings(PlatformAdUnits settings) {
        this.settings = settings;
    }

    public PlatformAdUnits getSettings() {
        return settings;
    }

    /**
     * 初始化广告平台SDK
     */
    public abstract void initialize(Application application, String ... appIds);

    /**
     * 创建Banner广告
     */
    public abstract BannerAd createBannerAd(Context context, String adUnitId,String format);

    /**
     * 创建插屏/全屏广告
     */
    public abstract InterstitialAd createInterstitialAd(Activity activity, String adUnitId,String format);

    /**
     * 创建展示型原生广告
     */
    public abstract NativeAd createNativeAd(Context context, String adUnitId);
    /**
     * 创建展示型原生广告
     */
    public abstract NativeViewAd createNativeViewAd(Context context, String adUnitId,String format);

    /**
     * 创建列表原生广告
     */
    public abstract NativeListAd createNativeListAd(Context context, String adUnitId,String scene);

    /**
     * 创建开屏广告
     */
    public abstract SplashAd createSplashAd(Activity activity, String adUnitId,String format);

    /**
     * 创建激励视频广告
     */
    public abstract RewardAd createRewardAd(Context context, String adUnitId,String format);
}
