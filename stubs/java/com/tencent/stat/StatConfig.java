// Stand-in for Tencent MTA analytics (com.tencent.stat): the statistics settings.
package com.tencent.stat;

public class StatConfig {
    private static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
