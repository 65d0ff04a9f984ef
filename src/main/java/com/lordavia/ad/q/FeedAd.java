/*
 * Concrete ad that only holds its unit id and keeps AdBase's behavior.
 */
package com.lordavia.ad.q;

public class FeedAd extends AdBase {

    protected String adUnitId;

    public FeedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }


}
