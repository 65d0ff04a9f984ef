/*
 * Fallback native view ad from AdManager.createNativeViewAd; adds nothing to NativeViewAd.
 */
package com.lordavia.ad;

import android.content.Context;

public class VideoAd extends com.lordavia.ad.q.NativeViewAd {

    public VideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }


}
