/*
 * Loads a batch of up to ten template native ads and hands them out one at a time. displayAd
 * starts the request, and onADLoaded stores the views and tells the listener how many there are
 * through onItemsChanged. refreshAd later places the view at a given position into a caller's
 * container and renders it. The container passed to displayAd is not kept, and views are added
 * only through refreshAd.
 */
package com.lordavia.ad.reward;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.q.NativeListAd;
import com.lordavia.ad.util.DisplayUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

/**
 * description：广点通多个Native广告
 */

public class GdtNativeExpressListAd extends NativeListAd implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressAD nativeExpressAD;
    private List<NativeExpressADView> adViews;
    private int adCount = 0;

    public GdtNativeExpressListAd(Context context, String adUnitId, String scene) {
        super(context, adUnitId, scene);
        setAdName("gdt");
    }

    @Override
    public void displayAd(ViewGroup container, int count) {
        if (count <= 0) return;
        // When isAvailable is false, no request is sent, yet notifyLoaded still fires so callers
        // are not left waiting.
        if (isAvailable()) {
            if (isLoading()) {
                return;
            }
            // For example, count 15 requests 10 ads and count 4 requests 4.
            adCount = count > 10 ? 10 : count;  // 一次最多请求10个
            ADSize adSize = buildAdSize(context);
            nativeExpressAD = new NativeExpressAD(context, adSize, getAppKey(), adUnitId, this);
            nativeExpressAD.loadAD(adCount);
            startLoading();
        } else { // 如果广告不可用，直接通知已加载
            notifyLoaded();
        }
    }

    protected ADSize buildAdSize(Context context) {
        // The parameter is not read; density and screen width come from the adapter's own context.
        // With no configured width, 1080 divided by density 3.0 gives 360.
        float density = this.context.getResources().getDisplayMetrics().density;
        int width = getConfiguredWidth() == 0 ? (int) (DisplayUtils.getScreenWidth(this.context) / density) : getConfiguredWidth();
        int height = 100;
        // adSize 3 gives 300 by 260 and adSize 1 gives 300 by 340, each also setting the scene.
        // Other values keep the width with a height of 100.
        if (adSize == 3) {
            width = 300;
            height = 260;
            setScene("native_middle");
        } else if (adSize == 1) {
            width = 300;
            height = 340;
            setScene("native_big");
        } else {
            height = 100;
        }
        return new ADSize(width, height);
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // The whole parent container is cleared, so a cell that held only this view becomes empty
        // while the view stays in adViews.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adViews) {
        stopLoading();
        // The new batch replaces the stored reference without destroying the views of the earlier
        // batch.
        this.adViews = adViews;
        getListener().onItemsChanged(this, this.adViews.size());
        notifyLoaded();
    }

    @Override
    public void onNoAD(AdError error) {
        stopLoading();
        getLogger().onEventFinished("GDTNativeAdListAdapter",String.format(Locale.US, "%s code:%d, msg:%s", getAdName(),
                error.getErrorCode(), error.getErrorMsg()));
        notifyError(error.getErrorMsg());
    }

    @Override
    public void refreshAd(ViewGroup container, int position) {
        // 渲染指定位置的广告
        if (adViews == null || adViews.size() == 0 || position >= adViews.size()) return;
        NativeExpressADView adView = adViews.get(position);
        // A view that already has a parent, for example one still shown in another container, is
        // left where it is and not rendered again. Only an unattached view replaces the
        // container's contents.
        if (adView.getParent() == null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(adView);
            adView.render();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each SDK view is destroyed before the list is emptied, so refreshAd finds nothing to
        // render afterwards.
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
            adViews.clear();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }
}
