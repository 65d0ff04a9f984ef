// Stand-in for the Tencent GDT ad SDK (com.qq.e): the first banner kind, a view that loads its ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    /** The placeholder has no close button. */
    public void setShowClose(boolean show) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (listener == null) return;
            AdError error = Placeholder.check(getContext(), posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            addView(Placeholder.view(getContext(), posId));
            listener.onADReceiv();
        }, 0);
    }

    public void destroy() {
        removeAllViews();
    }
}
