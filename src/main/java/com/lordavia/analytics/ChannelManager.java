/*
 * A lazily created, process-wide singleton that collects analytics services in registration order;
 * register appends without checking for duplicates.
 */
package com.lordavia.analytics;

import com.lordavia.channel.ChannelConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the started analytics services of the process.
 */
public class ChannelManager {
    private static ChannelManager instance;
    private final List<ChannelConfig> services = new ArrayList<>();

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void register(ChannelConfig service) {
        services.add(service);
    }
}
