// Stand-in for Tencent MTA analytics (com.tencent.stat): the crash reporter's switches (crashes
// themselves go to ACRA).
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {
    private static StatCrashReporter instance;
    private boolean jniNativeCrashStatus;

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setJniNativeCrashStatus(boolean enabled) {
        jniNativeCrashStatus = enabled;
    }
}
