/*
 * Base for banner adapters; the scene is fixed to banner and the unit id is kept.
 */
package com.lordavia.ad.q;

import android.content.Context;

public abstract class BannerAd extends AdBase {

    protected String adUnitId;


    public BannerAd(Context context, String adUnitId) {
        setScene("banner");
        this.adUnitId = adUnitId;
        // The result is unused; a null context throws here.
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


}
