package com.lordavia.analytics;

/**
 * The channel (app store) this build is published in: its name and numeric id.
 */
public class BaseChannelConfig {
    private final String channel;
    /**
     * Kept beside the channel name; both are fixed once the object is built.
     */
    private final int channelId;

    public BaseChannelConfig(String channel, int channelId) {
        this.channel = channel;
        this.channelId = channelId;
    }

    public String getChannel() {
        return channel;
    }

    public int getChannelId() {
        return channelId;
    }
}
