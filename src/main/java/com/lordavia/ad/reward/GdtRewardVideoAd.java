package com.lordavia.ad.reward;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.q.AdRequest;
import com.lordavia.ad.q.RewardAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Reward video ad that reuses a loaded ad for up to one hour before requesting a new one; the
 * videoLoaded, loading and loadTime flags carry that state between calls. Each load ends in showing
 * the video.
 */
public class GdtRewardVideoAd extends RewardAd {
    private RewardVideoAD ad;
    private boolean videoLoaded = false, loading = false;
    private long loadTime = -1;

    public GdtRewardVideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public void show(ViewGroup container) {
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.setTimeout(3 * 1000L);
        loadAd(builder.build());
    }

    public void loadAd(AdRequest request) {
        // Guards against overlapping requests; every exit path must clear loading, otherwise later
        // calls are ignored for good.
        if (loading) return;
        loading = true;
        //一小时内已加载过的广告直接复用
        if (!videoLoaded || loadTime <= 0 || (System.currentTimeMillis() - loadTime) >= 1000 * 60 * 60) {
            // The listener sets videoLoaded and loadTime only on success, so a failed load leaves the
            // previous load time in place.
            ad = new RewardVideoAD(context, getAppKey(), adUnitId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    Log.d("GDT VideoRewardAd", "gdt onAdLoaded ");
                    loading = false;
                    videoLoaded = true;
                    loadTime = System.currentTimeMillis();
                    notifyLoaded();
                    ad.showAD();
                }

                @Override
                public void onVideoCached() {
                    Log.d("GDT VideoRewardAd", "gdt onVideoCached ");
                }

                @Override
                public void onADShow() {
                    Log.d("GDT VideoRewardAd", "onADShow");
                }

                @Override
                public void onADExpose() {
                    Log.d("GDT VideoRewardAd", "gdt onADExpose ");
                }

                @Override
                public void onReward() {
                    Log.d("GDT VideoRewardAd", "gdt onReward ");
                    notifyRewarded();
                }

                @Override
                public void onADClick() {
                    Log.d("GDT VideoRewardAd", "gdt onADClick ");
                    notifyClicked();
                }

                @Override
                public void onVideoComplete() {
                    Log.d("GDT VideoRewardAd", "gdt onVideoComplete ");
                }

                @Override
                public void onADClose() {
                    Log.d("GDT VideoRewardAd", "onADClose");
                }

                @Override
                public void onError(AdError adError) {
                    Log.e("GDT VideoRewardAd", "gdt onAdFailed msg: " + adError.getErrorMsg() + ",code:" + adError.getErrorCode());
                    loading = false;
                    // Dropping the failed ad keeps reset and the next request from holding a dead
                    // instance; videoLoaded stays as it was.
                    ad = null;
                    notifyError(adError.getErrorMsg());
                }
            }, false);
            ad.loadAD();
        } else {
            // Reuse path: the existing ad is reported loaded again without a network request, as
            // long as it was loaded less than 60 * 60 * 1000 ms ago.
            notifyLoaded();
            loading = false;
            ad.showAD();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the ad instance and its loaded state, so the next load requests a new one.
        ad = null;
        videoLoaded = false;
    }
}
