// Stand-in for the Tencent GDT ad SDK (com.qq.e): what every stand-in ad shares. An ad is served
// when the device is online and a position id is given; it is a plain grey view marked as an ad.
// Listeners hear of results on the main thread, as from the SDK.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public final class Placeholder {

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** Null when an ad can be served for the position, else why not. */
    public static AdError check(Context context, String posId) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new AdError(3001, "network unavailable");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "no position id");
        }
        return null;
    }

    public static View view(Context context, String posId) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setContentDescription("ad " + posId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }
}
