/*
 * Creates the analytics service with the given channel config, a fixed version code, debug output
 * off and a fixed app key, initializes it on the application, then registers it with the
 * ChannelManager singleton.
 */
package com.lordavia.common.analytics;

import android.app.Application;

import com.lordavia.analytics.BaseChannelConfig;
import com.lordavia.analytics.ChannelManager;
import com.lordavia.analyze.mta.MtaAnalyzeService;

public class MtaInitializer {
    public static void init(Application application, BaseChannelConfig channelConfig) {
        MtaAnalyzeService analyzeService = new MtaAnalyzeService();
        analyzeService.setChannelConfig(channelConfig);
        analyzeService.setVersionCode(29);
        analyzeService.setDebugEnabled(false);
        analyzeService.init(application, "xiaomi_twoProd");
        // Registration comes after init, so the manager receives an already initialized service.
        ChannelManager.getInstance().register(analyzeService);
    }
}
