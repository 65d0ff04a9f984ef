/*
 * Draws a count of ads into a container and refreshes one position.
 */
package com.lordavia.ad.q;

import android.view.ViewGroup;

public interface AdRenderer {

    void displayAd(ViewGroup container, int count);

    void refreshAd(ViewGroup container, int position);
}
