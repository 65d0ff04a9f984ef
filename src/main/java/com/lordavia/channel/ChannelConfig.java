package com.lordavia.channel;

import com.lordavia.analytics.BaseChannelConfig;

/**
 * Base of an analytics service: the channel it reports under, the app's version code and whether
 * it runs in debug mode.
 */
public class ChannelConfig {
    private BaseChannelConfig channelConfig;
    private int versionCode;
    private boolean debugEnabled;

    public void setChannelConfig(BaseChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Both getters need setChannelConfig to have been called first; until then channelConfig is
     * null and they throw NullPointerException.
     */
    public String getChannel() {
        return channelConfig.getChannel();
    }

    public int getChannelId() {
        return channelConfig.getChannelId();
    }
}
