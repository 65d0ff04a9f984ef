// Stand-in for Tencent MID (com.tencent.mid): a device id made on the device on first request and
// kept in its preferences.
package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MidService {

    public static void requestMid(Context context, MidCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("mid", Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).apply();
        }
        callback.onSuccess(mid);
    }
}
