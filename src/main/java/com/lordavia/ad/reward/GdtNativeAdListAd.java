/*
 * Requests up to ten template native ads in one batch and puts all of them into the container
 * given to displayAd. displayAd ignores counts of zero or less and calls made while a load is
 * running. Otherwise it stores the container and starts a load sized by buildAdSize. onADLoaded
 * destroys the previous batch, then adds and renders the new views and records each view's index
 * in viewPositions. onADClosed clears the closed view's parent and adds the view's index to
 * closedPositions.
 */
package com.lordavia.ad.reward;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.q.NativeAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * description：广点通多个Native广告
 */

public class GdtNativeAdListAd extends NativeAd implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressAD nativeExpressAD;
    private ViewGroup container;
    private List<NativeExpressADView> adViews;
    private int adCount = 0;
    /**
     * Maps each loaded view to its index in the loaded list. Entries from a replaced batch are
     * removed in onADLoaded.
     */
    private HashMap<NativeExpressADView, Integer> viewPositions = new HashMap<>();
    private Set<Integer> closedPositions = new HashSet<>(); // 保存已关闭广告的位置


    public GdtNativeAdListAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdName("gdt");
    }

    @Override
    public void displayAd(ViewGroup container, int count) {
        if(count <= 0) return;
        // When isAvailable is false, no request is made, yet the caller is still told that loading
        // finished.
        if (isAvailable()) {
            if (isLoading()) {
                return;
            }
            // For example, count 15 requests 10 ads.
            adCount = count > 10 ? 10 : count;  // 一次最多请求10个
            this.container = container;
            ADSize adSize = buildAdSize(context);
            // A new NativeExpressAD is created on every accepted call, replacing the one from the
            // previous request.
            nativeExpressAD = new NativeExpressAD(context, adSize, getAppKey(),
                    adUnitId, this);
            nativeExpressAD.loadAD(adCount);
            startLoading();
        } else { // 如果广告不可用，直接通知已加载
            notifyLoaded();
        }
    }

    protected ADSize buildAdSize(Context context) {
        // An unset width becomes 320. adSize 3 and 1 replace both dimensions and also set the
        // scene, while any other value keeps the width with a height of 100. For example, adSize 1
        // gives 300 by 340 whatever width is configured.
        int width = getConfiguredWidth() == 0 ? 320 : getConfiguredWidth();
        int height = 100;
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

        if (adView.getParent() != null) {
            // Only views with a stored position add to closedPositions; the parent is cleared
            // either way.
            if (viewPositions.get(adView) != null) {
                closedPositions.add(viewPositions.get(adView));
            }
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adViews) {
        stopLoading();
        // The views of an earlier load are released; the new ones are added to the container in
        // order and rendered. No count goes to the listener, unlike GdtNativeExpressListAd.
        if (this.adViews != null) {
            for (NativeExpressADView adView : this.adViews) {
                adView.destroy();
                viewPositions.remove(adView);
            }
        }
        this.adViews = adViews;
        // A null list still reaches notifyLoaded, with nothing added to the container.
        if(adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                viewPositions.put(adViews.get(i), i);
                // Views are appended to the stored container without clearing it first, so its
                // existing children remain.
                container.addView(adViews.get(i));
                adViews.get(i).render();
            }
        }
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
    public void destroy() {
        // Views are destroyed and the list emptied, while viewPositions and closedPositions keep
        // their entries.
        super.destroy();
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
