/*
 * Records that the user chose to rate the app and opens its store page. rateApp stores the flag in
 * the PRE_DEFAULT preferences and sends a broadcast. Then openStore tries the market scheme and
 * falls back to the web store page when no installed app can handle it.
 */
package com.lordavia.common.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lordavia.common.BroadcastUtil;

public class RateAppHelper {
    private static void openStore(Context context, String storeAddress, String packageName) {
        final String appPackageName = packageName; // getPackageName() from Context or Activity object
        storeAddress += packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(storeAddress));
        // A null result means no installed app accepts the market URI, so the web store page is
        // opened instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void rateApp(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The flag and the broadcast happen before the store is opened, so they are recorded even
        // if the launch goes nowhere.
        editor.putBoolean("KEY_IS_COMMENTED", true);
        editor.apply();
        BroadcastUtil.sendCommentedBroadcast();
        openStore(context, "market://details?id=", context.getPackageName());
    }
}
