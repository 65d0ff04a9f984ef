// Stand-in for the Tencent GDT ad SDK (com.qq.e): sizes of the first banner kind.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
