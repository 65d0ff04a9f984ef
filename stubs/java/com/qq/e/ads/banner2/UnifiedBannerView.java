// Stand-in for the Tencent GDT ad SDK (com.qq.e): the unified banner, a view that loads its ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Unlike the GDT SDK, which fetches ads from its servers, this stub makes no request and shows
     * a local grey placeholder.
     */
    public void loadAD() {
        Placeholder.post(() -> {
            if (listener == null) return;
            AdError error = Placeholder.check(getContext(), posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            View ad = Placeholder.view(getContext(), posId);
            ad.setOnClickListener(v -> listener.onADClicked());
            removeAllViews();
            addView(ad, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listener.onADReceive();
            listener.onADExposure();
        }, 0);
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
