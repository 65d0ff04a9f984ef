// Stand-in for the Tencent GDT ad SDK (com.qq.e): one native express ad; render() draws it at its size.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final String posId;
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Draws a local grey placeholder at the requested dp size, not ad content served by the SDK.
     */
    public void render() {
        if (listener == null) return;
        float density = getResources().getDisplayMetrics().density;
        View ad = Placeholder.view(getContext(), posId);
        ad.setOnClickListener(v -> listener.onADClicked(this));
        removeAllViews();
        addView(ad, (int) (size.width * density), (int) (size.height * density));
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
