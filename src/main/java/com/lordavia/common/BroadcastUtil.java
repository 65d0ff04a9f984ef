package com.lordavia.common;

import android.content.Context;
import android.content.Intent;

import com.lordavia.wallf.WallF;

public class BroadcastUtil {
    public static final String ACTION_COMMENTED = "com.lordavia.common.action.COMMENTED";

    /**
     * Tells the app's receivers that the user has rated the app.
     */
    public static void sendCommentedBroadcast() {
        Context context = WallF.getInstance().getContext();
        // Limited to this package, so only this app's own receivers get the action.
        context.sendBroadcast(new Intent(ACTION_COMMENTED).setPackage(context.getPackageName()));
    }
}
