// Stand-in for the Tencent GDT ad SDK (com.qq.e): events of the first banner kind.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onNoAD(AdError error);

    void onADReceiv();
}
