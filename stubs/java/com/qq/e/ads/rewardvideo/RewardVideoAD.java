// Stand-in for the Tencent GDT ad SDK (com.qq.e): loads a reward video (the placeholder has no video).
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.Placeholder;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    /**
     * volumeOn is ignored; in the SDK it sets whether the video plays with sound.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            AdError error = Placeholder.check(context, posId);
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onADLoad();
            }
        }, 0);
    }

    /** Plays the loaded video; the placeholder has none, so it is watched to its end at once. */
    public void showAD() {
        Placeholder.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        }, 0);
    }
}
