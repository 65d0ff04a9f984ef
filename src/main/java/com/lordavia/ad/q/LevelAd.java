/*
 * Ad base with a level setter that stores nothing by default.
 */
package com.lordavia.ad.q;

public abstract class LevelAd extends AdBase {

    public LevelAd() {

    }

    public void setLevel(int level) {

    }
}
