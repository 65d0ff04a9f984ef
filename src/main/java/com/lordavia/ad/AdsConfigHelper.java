package com.lordavia.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lordavia.ad.strategy.AdUpdateCycle;
import com.lordavia.ad.strategy.AdsConfig;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads the ad config. It ships as the asset ads/&lt;appId&gt;.json; a loaded copy is kept with its
 * time, so a later start reads the kept copy (fromCache) and hears onConfigStale once that copy is
 * older than its update cycle. The context (the application) receives the results on the main
 * thread when it is a ConfigCallback.
 */
public class AdsConfigHelper {
    private static final String PREFS = "ads_config";
    private static final Gson GSON = new Gson();
    /**
     * Set by loadAssetConfig; loadConfig needs it to name the asset, so that call comes first.
     */
    private static String appId;

    public static void loadAssetConfig(Context context, String appId) {
        AdsConfigHelper.appId = appId;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String kept = sp.getString("json", null);
        // With no kept copy, the asset is read and kept now, and the result is not marked
        // fromCache.
        if (kept == null) {
            loadConfig(context);
            return;
        }
        AdsConfig config = GSON.fromJson(kept, AdsConfig.class);
        AdUpdateCycle cycle = config.getUpdateCycle();
        // Any unit other than "hour" counts in days. Example: 1.5 hours is 5400000 ms; 2 days is
        // 172800000 ms.
        long cycleMillis = (long) (cycle.getValue() * ("hour".equals(cycle.getUnit()) ? 3600000L : 86400000L));
        // A kept copy with no stored time counts from 0, so it is always stale.
        deliver(context, config, true, System.currentTimeMillis() - sp.getLong("time", 0) > cycleMillis);
    }

    /**
     * Reads the asset afresh and keeps it with the current time.
     */
    public static void loadConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("ads/" + appId + ".json"), "UTF-8")) {
            AdsConfig config = GSON.fromJson(reader, AdsConfig.class);
            // The kept json is the config serialised again, not the asset's own text.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("json", GSON.toJson(config))
                    .putLong("time", System.currentTimeMillis()).apply();
            deliver(context, config, false, false);
        } catch (Exception e) {
            // A missing or unreadable asset is only logged; nothing is kept and no callback
            // follows.
            Log.e("AdsConfigHelper", "no ad config for " + appId, e);
        }
    }

    private static void deliver(final Context context, final AdsConfig config, final boolean fromCache,
                                final boolean stale) {
        if (!(context instanceof ConfigCallback)) return;
        // Posted to the main thread, so onConfigLoaded arrives after this method returns, and
        // onConfigStale after onConfigLoaded.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback callback = (ConfigCallback) context;
                callback.onConfigLoaded(config, fromCache);
                if (stale) {
                    callback.onConfigStale();
                }
            }
        });
    }

    public interface ConfigCallback {
        void onConfigLoaded(AdsConfig config, boolean fromCache);

        void onConfigStale();
    }
}
