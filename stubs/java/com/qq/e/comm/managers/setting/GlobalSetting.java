// Stand-in for the Tencent GDT ad SDK (com.qq.e): the SDK-wide settings.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int channel;

    /** The app store the app came from, as the SDK numbers them. */
    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
