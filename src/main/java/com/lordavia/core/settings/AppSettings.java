package com.lordavia.core.settings;

/**
 * Start-up settings of the app.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * This build asks for its runtime permissions at the splash.
     */
    public boolean skipPermissionRequest() {
        // Returning false keeps the permission request at the splash.
        return false;
    }
}
