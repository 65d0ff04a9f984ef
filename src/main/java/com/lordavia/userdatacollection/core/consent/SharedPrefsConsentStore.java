/*
 * ConsentStore backed by an app-private SharedPreferences file, named at construction. It also
 * offers long getters and putters, which ConsentManager uses for its check time. No preferences
 * object is cached: every read or write fetches the file through the context again. Writes go
 * through apply, which updates memory at once and writes to disk in the background.
 */
package com.lordavia.userdatacollection.core.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.userdatacollection.core.ConsentStore;

public class SharedPrefsConsentStore implements ConsentStore {
    /**
     * Kept for the store's whole life; ConsentManager passes an Activity here.
     */
    private Context context;
    private String prefsName;

    public SharedPrefsConsentStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    @Override
    public boolean isTrue(String key) {
        SharedPreferences prefs = getPrefs();
        // Behaves like getBoolean with false as the default, so a missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getLong(key, defValue);
    }

    protected SharedPreferences getPrefs() {
        // MODE_PRIVATE restricts the file to this app, and the same name always maps to the same
        // file.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
