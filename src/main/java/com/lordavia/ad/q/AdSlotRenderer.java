/*
 * Single-method renderer that NativeAd uses to draw a count of ads.
 */
package com.lordavia.ad.q;

import android.view.ViewGroup;

public interface AdSlotRenderer {

    void displayAd(ViewGroup container, int count);
}
