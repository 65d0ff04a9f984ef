/*
 * Shows a single template native ad inside the view returned by getView, which onResume passes
 * back to show. show picks a size from the configured width and adSize and starts a one-ad load
 * unless a load is already running. onADLoaded reports loaded, replaces any earlier ad view in the
 * container and renders the new one. onADClosed empties and hides the container.
 */
package com.lordavia.ad.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.q.NativeViewAd;
import com.lordavia.ad.util.DisplayUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

/**
 * description：广点通模板渲染Native广告
 */

public class GdtNativeExpressAd extends NativeViewAd implements NativeExpressAD.NativeExpressADListener {

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;

    public GdtNativeExpressAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdName("gdt");
    }

    @Override
    public void show(ViewGroup container) {
        super.show(container);
        if (isAvailable()) {
            if (isLoading()) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            // With no configured width, the screen width from DisplayUtils is divided by density;
            // for example, 1080 at density 3.0 gives 360.
            int width = getConfiguredWidth() == 0 ? (int) (DisplayUtils.getScreenWidth(context) / density) : getConfiguredWidth();
            int height = 100;
            // adSize 3 and 1 replace both dimensions with fixed values and set a matching scene,
            // while any other value keeps the width with a height of 100.
            if (adSize == 3) {
                width = 300;
                height = 260;
                setScene("native_middle");
            } else if (adSize == 1) {
                width = 300;
                height = 280;
                setScene("native_big");
            } else {
                height = 100;
            }
            // This local ADSize hides the adSize field for the rest of the method; the field has
            // already been read above.
            ADSize adSize = new ADSize(width, height);
            nativeExpressAD = new NativeExpressAD(context, adSize, getAppKey(), adUnitId, this);
            // Only one ad is requested, and onADLoaded uses just the first view of the result.
            nativeExpressAD.loadAD(1);
            startLoading();
        } else { // 如果广告不可用，直接通知已加载
            notifyLoaded();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Every resume with a view present starts a new request. A failure in show is printed
            // with printStackTrace instead of reaching the lifecycle caller.
            getLogger().onEventStarted("GDTNative", " resume request again");
            try {
                show(getView());  // 重新请求
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (getView() != null && getView().getChildCount() > 0) {
            getView().removeAllViews();
            // The container is hidden after being emptied, and onADLoaded makes it visible again
            // on the next load.
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        getLogger().onEventStarted("GDTNative", "onADLoaded: " + list.size());
        stopLoading();
        // Loaded is reported before the view checks, so listeners are told of success even when
        // there is no container to place the ad in.
        notifyLoaded();
        // 释放前一个NativeExpressADView的资源
        if (adView != null) {
            // The previous view is destroyed while it may still be in the container; the removal
            // below then detaches it.
            adView.destroy();
        }

        if (getView() == null) return;
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
        }


        if (getView().getChildCount() > 0) {
            getView().removeAllViews();
        }

        adView = list.get(0);
        getView().removeAllViews();
        getView().addView(adView);
        adView.render();  // 渲染广告
        // notifyRendered follows the render call directly rather than waiting for onRenderSuccess,
        // which does nothing.
        notifyRendered();

    }

    @Override
    public void onNoAD(AdError error) {
        stopLoading();
        getLogger().onEventFinished("GDTNative",String.format(Locale.US, "%s code:%d, msg:%s", getAdName(),
                error.getErrorCode(), error.getErrorMsg()));
        notifyError(error.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the loading state lets a later show start a new request.
        stopLoading();
        if (adView != null) {
            adView.destroy();
            adView = null;
            nativeExpressAD = null;
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

}
