/*
 * Callback pair for the start and finish of a keyed event.
 */
package com.lordavia.ad.listener;

public interface AdEventListener {
    public void onEventStarted(String key, String message);
    public void onEventFinished(String key, String message);
}
