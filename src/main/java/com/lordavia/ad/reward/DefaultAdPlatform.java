/*
 * Acts as the ad provider that builds one adapter per ad kind on the ad SDK, each from a context
 * or activity and an ad unit id. initialize reads the app channel from AdManager, maps it to a
 * number through getChannelId and passes it to the SDK's GlobalSetting only when the number is
 * positive. Every factory method except createNativeListAd hands its format string to the new
 * adapter through setFormat, and the banner later reads it to pick which SDK view to use.
 */
package com.lordavia.ad.reward;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.q.AdProvider;
import com.lordavia.ad.q.BannerAd;
import com.lordavia.ad.q.InterstitialAd;
import com.lordavia.ad.q.NativeAd;
import com.lordavia.ad.q.NativeListAd;
import com.lordavia.ad.q.NativeViewAd;
import com.lordavia.ad.q.RewardAd;
import com.lordavia.ad.q.SplashAd;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class DefaultAdPlatform extends AdProvider {

    public DefaultAdPlatform() {
        // The provider name set here is the same string every adapter passes to setAdName.
        setProviderName("gdt");
    }

    @Override
    public void initialize(Application application, String... params) {
        // The channel is read from the AdManager singleton twice, once for the mapping and once
        // for the log line.
        int channelId = getChannelId(AdManager.getInstance().getChannel());
        Log.d("GDTAds", "getChannel():" + AdManager.getInstance().getChannel() + ",c:" + channelId);
        // An unmapped channel gives -1, so the SDK channel setting is left untouched instead of
        // being set to a non-positive value.
        if (channelId > 0) {
            GlobalSetting.setChannel(channelId);
        }
    }

    @Override
    public NativeAd createNativeAd(Context context, String adUnitId) {
        return new GdtNativeAdListAd(context, adUnitId);
    }

    @Override
    public BannerAd createBannerAd(Context context, String adUnitId, String format) {
        GdtBannerAd adapter = new GdtBannerAd(context, adUnitId);
        adapter.setFormat(format);
        return adapter;
    }

    @Override
    public InterstitialAd createInterstitialAd(Activity activity, String adUnitId, String format) {
        GdtInterstitialAd adapter = new GdtInterstitialAd(activity, adUnitId);
        adapter.setFormat(format);
        return adapter;
    }

    @Override
    public SplashAd createSplashAd(Activity activity, String adUnitId, String format) {
        GdtSplashAd adapter = new GdtSplashAd(activity, adUnitId);
        adapter.setFormat(format);
        return adapter;
    }


    @Override
    public RewardAd createRewardAd(Context context, String adUnitId, String format) {
        GdtRewardVideoAd adapter = new GdtRewardVideoAd(context, adUnitId);
        adapter.setFormat(format);
        return adapter;
    }
    
    @Override
    public NativeViewAd createNativeViewAd(Context context, String adUnitId, String format) {
        GdtNativeExpressAd adapter = new GdtNativeExpressAd(context, adUnitId);
        adapter.setFormat(format);
        return adapter;
    }

    @Override
    public NativeListAd createNativeListAd(Context context, String adUnitId, String scene) {
        // This adapter takes the scene in its constructor; setFormat is not called.
        return new GdtNativeExpressListAd(context, adUnitId, scene);
    }

    /**
     * 获取广点通渠道号
     */
    private int getChannelId(String channel) {
        // Comparisons run in order and the first hit wins. All but one are exact matches called on
        // the literal, while the suffix test calls endsWith on the channel itself. For example, a
        // channel equal to the fourth compared string returns 8, while one that only ends with the
        // shown suffix returns 12.
        if ("sogou".equals(channel)) {
            return 4;
        } else if ("oppo".equals(channel)) {
            return 6;
        } else if ("vivo".equals(channel)) {
            return 7;
        } else if ("huawei".equals(channel)) {
            return 8;
        } else if ("tencent".equals(channel)) {
            return 9;
        } else if ("mi".equals(channel)) {
            return 10;
        } else if (channel.endsWith("$_baidu")) {
            return 12;
        } else if ("flyme".equals(channel)) {
            return 13;
        }
        // Any channel that matches nothing, including one that differs only in letter case, falls
        // through to -1.
        return -1;
    }

}
