/*
 * Starts the app's shared machinery when the process is created. It registers the app's services
 * with WallF under fixed keys and starts WallF, then starts the ad manager with a single ad
 * platform and analytics for the publishing channel. Last, it installs the factory behind the
 * consent dialog. isReleaseBuild reads the debuggable flag through the instance that onCreate
 * keeps, while the other two flags are constant false.
 */
package com.lordavia.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.q.AdProvider;
import com.lordavia.ad.reward.DefaultAdPlatform;
import com.lordavia.ad.strategy.AdsConfig;
import com.lordavia.analytics.BaseChannelConfig;
import com.lordavia.common.analytics.MtaInitializer;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.tibeticenglish.service.impl.CardRepository;
import com.lordavia.tibeticenglish.service.impl.ChainedTranslator;
import com.lordavia.tibeticenglish.service.impl.HistoryRepository;
import com.lordavia.tibeticenglish.service.impl.RemotePhraseRepository;
import com.lordavia.tibeticenglish.service.impl.RemoteServiceBridge;
import com.lordavia.userdatacollection.core.ConsentManager;
import com.lordavia.userdatacollection.core.callback.ConsentCallback;
import com.lordavia.userdatacollection.core.callback.ConsentConfig;
import com.lordavia.userdatacollection.core.callback.ConsentProvider;
import com.lordavia.userdatacollection.core.callback.ConsentProviderFactory;
import com.lordavia.userdatacollection.core.consent.DefaultConsentChecker;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.WallFConfig;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.Collections;
import java.util.List;

/**
 * 应用入口：注册并启动服务、广告、统计和隐私确认
 */
public class MyApp extends AdBaseApplication {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else, so isReleaseBuild works for the code below and for
        // later callers; called before onCreate, it would fail on the null instance.
        instance = this;
        // Services are registered before WallF starts loading them, in this order.
        WallF.register("REMOTE_SERVICE", new RemoteServiceBridge());
        WallF.register("HISTORY_SERVICE", new HistoryRepository());
        WallF.register("CARD_GROUP_SERVICE", new CardRepository());
        WallF.register("PHRASE_SERVICE", new RemotePhraseRepository());
        WallF.register("TRANSLATION_SERVICE", new ChainedTranslator());
        WallF.register("WALLF_PREFERENCE_SERVICE", new PreferenceService());
        WallFConfig config = new WallFConfig();
        // Debug mode follows the manifest's debuggable flag.
        config.setDebug(!isReleaseBuild());
        config.setAppName(getString(R.string.app_name));
        WallF.init(this, config);

        // The provider list is built once and returned on every getProviders call; config changes
        // arrive here but are not acted on.
        AdManager.initialize(this, "translator", "xiaomi", new AdManager.AdsProvider() {
            private final List<AdProvider> providers = Collections.<AdProvider>singletonList(new DefaultAdPlatform());

            @Override
            public List<AdProvider> getProviders() {
                return providers;
            }

            @Override
            public void onConfigChanged(AdsConfig config) {
            }
        });
        // Analytics report under the channel named here, with id 1.
        MtaInitializer.init(this, new BaseChannelConfig("xiaomi", 1));

        // The privacy checks of the main and settings screens ask through the consent dialog.
        ConsentManager.getInstance().setProviderFactory(new ConsentProviderFactory() {
            @Override
            public ConsentProvider createProvider() {
                return new ConsentProvider() {
                    // Each provider the factory makes gets its own checker. All three entry points
                    // subscribe to requestConsent and differ only in the boolean they pass: true
                    // for checkConsent and initWithConfig, false for initWithCallback.
                    private final DefaultConsentChecker checker = new DefaultConsentChecker();

                    @Override
                    public void checkConsent(Activity context) {
                        checker.requestConsent(context, true).subscribe();
                    }

                    @Override
                    public void initWithCallback(Activity context, ConsentCallback callback) {
                        checker.requestConsent(context, false).subscribe();
                    }

                    @Override
                    public void initWithConfig(Activity context, ConsentConfig config, ConsentCallback callback) {
                        checker.requestConsent(context, true).subscribe();
                    }
                };
            }
        });
    }

    /**
     * A build is a release unless its manifest marks it debuggable.
     */
    public static boolean isReleaseBuild() {
        // Example: a debuggable build has FLAG_DEBUGGABLE set, so the AND is nonzero and this
        // returns false.
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isProVersion() {
        return false;
    }
}
