/*
 * Getters return the given default when the key is absent. Setters write through an editor with
 * apply, which updates memory at once and persists to disk in the background.
 */
package com.lordavia.wallf.service.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.wallf.f.ManagerService;

/**
 * The app's settings over the SharedPreferences file "PRE_DEFAULT", read afresh on each call.
 */
public class PreferenceService extends ManagerService {

    private SharedPreferences prefs() {
        // Android caches SharedPreferences by name within the process, so fetching it on every
        // call reuses one instance instead of rereading the file.
        return getContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
