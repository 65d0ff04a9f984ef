/*
 * Fallback reward ad from AdManager.createRewardAd; adds nothing to RewardAd.
 */
package com.lordavia.ad;

import android.content.Context;

public class ExpressAd extends com.lordavia.ad.q.RewardAd {

    public ExpressAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }


}
