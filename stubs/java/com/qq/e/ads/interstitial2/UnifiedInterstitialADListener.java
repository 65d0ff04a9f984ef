// Stand-in for the Tencent GDT ad SDK (com.qq.e): events of the unified interstitial.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADOpened();

    void onADClosed();

    void onNoAD(AdError error);

    void onVideoCached();
}
