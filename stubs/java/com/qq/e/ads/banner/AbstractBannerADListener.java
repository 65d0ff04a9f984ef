// Stand-in for the Tencent GDT ad SDK (com.qq.e): base for banner listeners.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener implements BannerADListener {
}
