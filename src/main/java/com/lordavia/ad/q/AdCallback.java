/*
 * Events that AdBase's notify methods pass to each registered callback.
 */
package com.lordavia.ad.q;

public interface AdCallback {

    void onLoaded();

    void onClicked();

    void onError(String errorMsg);
}
