package com.lordavia.core.config;

import com.lordavia.tibeticenglish.MainActivity;

/**
 * Settings the ad screens read.
 */
public class CoreSettings {
    private static final CoreSettings INSTANCE = new CoreSettings();

    public static CoreSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The screen an ad returns to.
     */
    public Class<?> getTargetClass() {
        // Always MainActivity, whatever screen showed the ad.
        return MainActivity.class;
    }
}
