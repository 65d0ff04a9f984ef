/*
 * Keeps a shared AdManager that registers ad providers supplied by an AdsProvider, applies a
 * loaded AdsConfig, and builds ads of each format. Each create method looks up a provider by name
 * and asks it for an ad, in most cases only when the unit id is non-empty. If no ad comes back, it
 * falls back to a local subclass from this package, then copies app credentials, optional
 * analytics and the logger onto the result. The static initialize must run first: it stores appId,
 * channel and the AdsProvider, registers the providers, records their joined names and loads the
 * asset config. applyConfig then stores the config, merges per-platform credentials and
 * initializes providers, while a shared showCount paces interstitials.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.p.AdOptions;
import com.lordavia.ad.q.AdBase;
import com.lordavia.ad.q.AdProvider;
import com.lordavia.ad.q.BannerAd;
import com.lordavia.ad.q.NativeListAd;
import com.lordavia.ad.q.NativeViewAd;
import com.lordavia.ad.q.RewardAd;
import com.lordavia.ad.strategy.AdAppId;
import com.lordavia.ad.strategy.AdPlacement;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdUnit;
import com.lordavia.ad.strategy.AdsConfig;
import com.lordavia.ad.listener.AdEventListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdManager extends AdProvider {

    //-------------------------单例-------------------//
    private static AdManager instance;
    /**
     * The strategy ad now on screen; showInterstitial closes and destroys it before creating the
     * next one.
     */
    private AbstractStrategyAd currentInterstitial;

    /**
     * Creates the shared instance on first use; the static initialize writes the same field, so
     * either call may create it.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    //-------------------------对内变量---------------//
    private Application application;
    private String appId;
    private String channel;
    private AdOptions analytics;//数据分析插件
    private AdEventListener logger;//日志记录
    /**
     * Source of the provider list: without it initialize logs and stops, and applyConfig skips all
     * provider setup.
     */
    private AdsProvider adsProvider;//广告实例提供者

    /**
     * 插屏间隔，默认7，不大于0时不显示
     */
    private int interstitialInterval = 7;
    /**
     * 原生列表间隔，默认7
     */
    private int feedInterval = 7;
    /**
     * Insertion-ordered map of name to provider; the order matters because "*" in getProvider
     * takes the first entry, and the joined provider name string follows this order.
     */
    private Map<String, AdProvider> providers = new LinkedHashMap<>();

    /**
     * Stays null until applyConfig, so getStrategy returns null and every create method skips
     * analytics until then.
     */
    private AdsConfig config;
    /**
     * Pacing counter shared by shouldShowInterstitial, which raises it, and showInterstitial,
     * which resets it.
     */
    private int showCount = 0;

    public AdManager() {
    }

    /**
     * 展示插屏广告
     *
     * @param activity
     * @param listener
     */
    public void showInterstitial(Activity activity, final AbstractStrategyAd.AdListener listener) {
        // The content view is the container the strategy ad is shown in; without it the call ends
        // and the listener is never called.
        final View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) return;

        // The counter is reset before any further check, so it is cleared even when the method
        // returns early below.
        showCount = 0;
        AdStrategy strategy;

        // A previous interstitial that is not ready blocks the new one; a ready one is closed, and
        // the wrapper is destroyed either way.
        if (currentInterstitial != null) {
            AdBase ad = currentInterstitial.getCurrentAd();
            if (ad != null && ad instanceof com.lordavia.ad.q.InterstitialAd) {
                com.lordavia.ad.q.InterstitialAd ia = (com.lordavia.ad.q.InterstitialAd) ad;
                if (!ia.isReady()) return;
                ia.onClosed();
            }
            currentInterstitial.destroy();
            currentInterstitial = null;
        }

        // Without config or a placement named "interstitial" the listener gets onFailed; a
        // strategy whose isShow is false returns silently without calling the listener.
        if ((strategy = getInstance().getStrategy("interstitial")) != null) {
            if (strategy.isShow()) {
                currentInterstitial = StrategyAdFactory.create(strategy);
                currentInterstitial.setListener(listener);
                currentInterstitial.show((ViewGroup) contentView);
                // The host activity is told only after show has been called on the new strategy
                // ad.
                if (activity instanceof InterstitialHost) {
                    ((InterstitialHost) activity).onBeforeShow();
                }
            }
        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * With the default interval 7, the first six calls only count, the seventh shows, and
     * showInterstitial resets the count to zero.
     */
    public void showInterstitialIfDue(Activity activity, AbstractStrategyAd.AdListener listener) {
        if (shouldShowInterstitial(activity)) {
            showInterstitial(activity, listener);
        }
    }

    //-------------------------getter&setter----------------------//
    public String getChannel() {
        return channel;
    }

    public int getInterstitialInterval() {
        return interstitialInterval;
    }

    public int getFeedInterval() {
        return feedInterval;
    }

    public AdEventListener getLogger() {
        return logger;
    }

    public boolean isConfigLoaded() {
        return (config != null);
    }

    public boolean hasProviders() {
        return !providers.isEmpty();
    }

    //------------------------------------------------------//
    @Override
    public NativeViewAd createNativeViewAd(Context context, String adUnitId, String format) {
        // Routes through createNativeViewAd with a null provider name, so getProvider returns null
        // and the VideoAd stub is always used.
        return createNativeViewAd(context, adUnitId, null, format);
    }

    @Override
    public RewardAd createRewardAd(Context context, String adUnitId, String format) {
        // The null provider name makes getProvider return null, so this always yields an ExpressAd
        // with a null app key.
        return createRewardAd(context, adUnitId, null, format);
    }

    @Override
    public NativeListAd createNativeListAd(Context context, String adUnitId, String scene) {
        // As above, the null name means the result is always the package's FeedAd fallback with
        // the given scene.
        return createNativeListAd(context, adUnitId, null, scene);
    }

    //------------------------------------------------------//
    public com.lordavia.ad.q.NativeAd createNativeAd(Context context, String adUnitId, String providerName) {
        // The provider is asked only when it is found and adUnitId is non-empty; otherwise, or if
        // it returns null, the local NativeAd is used.
        AdProvider provider = getProvider(providerName);
        com.lordavia.ad.q.NativeAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createNativeAd(context, adUnitId);
        }

        if (ad == null) {
            ad = new com.lordavia.ad.NativeAd(context, adUnitId);
        }

        // The app key comes from the provider's settings, not from the caller.
        ad.setAppKey(getAppKey(providerName));

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }
        ad.setLogger(getLogger());
        return ad;
    }

    //------------------------------------------------------//
    public com.lordavia.ad.q.FeedAd createFeedAd(String adUnitId, String providerName, String format) {
        AdProvider provider = getProvider(providerName);
        com.lordavia.ad.q.FeedAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createFeedAd(adUnitId, format);
        }

        if (ad == null) {
            ad = new com.lordavia.ad.q.FeedAd(adUnitId);
        }

        // This path copies key, name and secret straight from the found provider's settings, where
        // getAppKey-based methods set only the key.
        if (provider != null && provider.getSettings() != null) {
            ad.setAppKey(provider.getSettings().getAppKey());
            ad.setAppName(provider.getSettings().getAppName());
            ad.setAppSecret(provider.getSettings().getAppSecret());
        }

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }
        ad.setLogger(getLogger());
        return ad;
    }

    //------------------------------------------------------//
    public NativeViewAd createNativeViewAd(Context context, String adUnitId, String providerName, String format) {
        // Same lookup-then-fallback order; the fallback here is VideoAd, and the logger is set
        // before analytics.
        AdProvider provider = getProvider(providerName);
        NativeViewAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createNativeViewAd(context, adUnitId, format);
        }

        if (ad == null) {
            ad = new VideoAd(context, adUnitId);
        }

        ad.setAppKey(getAppKey(providerName));
        ad.setLogger(getLogger());

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }
        return ad;
    }

    //------------------------------------------------------//
    public RewardAd createRewardAd(Context context, String adUnitId, String providerName, String format) {
        AdProvider provider = getProvider(providerName);
        RewardAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createRewardAd(context, adUnitId, format);
        }

        if (ad == null) {
            ad = new ExpressAd(context, adUnitId);
        }

        ad.setAppKey(getAppKey(providerName));
        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }
        ad.setLogger(getLogger());
        return ad;
    }

    //----------------------------获取平台信息---------------------//
    public boolean isPlatformEnabled(String platName) {
        // Whole-name match against the comma-joined provider list.
        return getProviderName() != null && Arrays.asList(getProviderName().split(",")).contains(platName);
    }

    /**
     * Returns null for an empty name or an unregistered provider; callers pass the result straight
     * to setAppKey.
     */
    private String getAppKey(String providerName) {
        if (TextUtils.isEmpty(providerName))
            return null;
        AdProvider provider = getProvider(providerName);

        String appKey = null;
        if (provider != null && provider.getSettings() != null) {
            appKey = provider.getSettings().getAppKey();
        }
        return appKey;
    }

    /**
     * "*" yields the first registered provider; null or an unknown name yields null. The empty
     * check comes first because iterator().next() on an empty map would throw.
     */
    public AdProvider getProvider(String providerName) {
        if (!hasProviders())
            return null;

        AdProvider provider = null;
        if (providerName != null) {
            if ("*".equals(providerName)) {
                provider = providers.values().iterator().next();
            } else if (providers.containsKey(providerName)) {
                provider = providers.get(providerName);
            }
        }

        return provider;
    }

    //------------------------------------------------------//
    public com.lordavia.ad.q.SplashAd createSplashAd(Activity activity, String adUnitId, String providerName, String format) {
        // Fallback is DrawAd, whose show leaves the container empty.
        AdProvider provider = getProvider(providerName);
        com.lordavia.ad.q.SplashAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createSplashAd(activity, adUnitId, format);
        }

        if (ad == null) {
            ad = new DrawAd(activity, adUnitId);
        }

        if (provider != null && provider.getSettings() != null) {
            ad.setAppKey(provider.getSettings().getAppKey());
            ad.setAppName(provider.getSettings().getAppName());
            ad.setAppSecret(provider.getSettings().getAppSecret());
        }

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }
        ad.setLogger(getLogger());
        return ad;
    }

    /**
     * 获取广告策略
     *
     * @param position
     * @return
     */
    public AdStrategy getStrategy(String position) {
        // Scans the config placements in order, and the first exact position match wins. The
        // position string is then written onto that strategy object, e.g.
        // getStrategy("interstitial") tags it "interstitial".
        AdStrategy strategy = null;
        if (config != null) {
            for (AdPlacement ad : config.getAds()) {
                if (ad.getPosition().equals(position)) {
                    strategy = ad.getStrategy();
                    break;
                }
            }
        }

        if (strategy != null) {
            strategy.setAdPosition(position);
        }
        return strategy;
    }

    //----------------------------基类方法实现---------------------//
    @Override
    public com.lordavia.ad.q.NativeAd createNativeAd(Context context, String adUnitId) {
        return createNativeAd(context, adUnitId, null);
    }

    @Override
    public BannerAd createBannerAd(Context context, String adUnitId, String format) {
        return createBannerAd(context, adUnitId, null, format);
    }

    @Override
    public com.lordavia.ad.q.InterstitialAd createInterstitialAd(Activity activity, String adUnitId, String format) {
        return createInterstitialAd(activity, adUnitId, null, format);
    }

    @Override
    public com.lordavia.ad.q.FeedAd createFeedAd(String adUnitId, String format) {
        return createFeedAd(adUnitId, null, format);
    }

    @Override
    public com.lordavia.ad.q.SplashAd createSplashAd(Activity activity, String adUnitId, String format) {
        return createSplashAd(activity, adUnitId, null, format);
    }

    /**
     * 只有在’*‘的情况下会遍历，否则获取指定的provider
     *
     * @param providerName
     * @param adUnitId
     * @param type
     * @return
     */
    public AdProvider findProvider(String providerName, String adUnitId, String type) {
        // Only "*" scans. admob is skipped for types containing "native" or "splash", facebook for
        // "banner" or "interstitial", and any name containing "jd" for "splash". The first
        // remaining provider whose settings list a unit whose type equals the type exactly is
        // returned. With providers admob then facebook and type "native", admob is skipped and
        // facebook is checked. If no provider matches, getProvider("*") returns the first
        // registered provider whatever the skip rules say.
        if (providerName.equals("*")) {
            for (String key : providers.keySet()) {
                if (key.equals("admob") && (type.contains("native") || type.contains("splash"))) {
                    continue;
                }

                if (key.equals("facebook") && (type.contains("banner") || type.contains("interstitial"))) {
                    continue;
                }

                if (key.contains("jd") && type.contains("splash")) {
                    continue;
                }

                if (providers.get(key) == null || providers.get(key).getSettings() == null) {
                    continue;
                }

                List<AdUnit> adUnits = providers.get(key).getSettings().getUnits();
                if (adUnits != null) {
                    for (AdUnit unit : adUnits) {
                        if (unit.getAdType().equals(type)) {
                            return getProvider(key);
                        }
                    }
                }
            }
        }
        return getProvider(providerName);
    }

    public BannerAd createBannerAd(Context context, String adUnitId, String providerName, String format) {
        AdProvider provider = getProvider(providerName);
        BannerAd ad = null;
        // Unlike the other factories, the provider is asked even when adUnitId is empty.
        if (provider != null) {
            ad = provider.createBannerAd(context, adUnitId, format);
        }

        if (ad == null) {
            // The banner fallback is this package's SplashAd, a BannerAd whose show and lifecycle
            // methods are empty.
            ad = new SplashAd(context, adUnitId);
        }

        if (provider != null && provider.getSettings() != null) {
            ad.setAppKey(provider.getSettings().getAppKey());
            ad.setAppName(provider.getSettings().getAppName());
            ad.setAppSecret(provider.getSettings().getAppSecret());
        }

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }

        ad.setLogger(getLogger());
        return ad;
    }

    //------------------插屏------------//
    public com.lordavia.ad.q.InterstitialAd createInterstitialAd(Activity activity, String adUnitId,
                                                               String providerName, String format) {
        // Fallback is the package's InterstitialAd, whose showAd does nothing.
        AdProvider provider = getProvider(providerName);
        com.lordavia.ad.q.InterstitialAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createInterstitialAd(activity, adUnitId, format);
        }

        if (ad == null) {
            ad = new InterstitialAd(activity, adUnitId);
        }

        ad.setAppKey(getAppKey(providerName));

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }
        ad.setLogger(getLogger());
        return ad;
    }

    public AdManager setAnalytics(AdOptions analytics) {
        this.analytics = analytics;
        return this;
    }

    /**
     * The config must be non-null, since isSample is called on it. The AdsProvider hears about the
     * change only for sample configs.
     */
    public void applyConfig(AdsConfig config) {
        this.config = config;

        if (config.isSample()) {
            if (adsProvider != null) {
                adsProvider.onConfigChanged(config);
            }
        }

        if (adsProvider != null) {
            List<AdProvider> adProviders = adsProvider.getProviders();
            List<AdAppId> appIds = config.getAdAppIds();

            //配置中有各平台的Id时，非空的值覆盖默认值
            if (appIds != null && appIds.size() != 0) {
                // Entries are keyed by getAppId and looked up by provider name; with duplicate ids
                // the last entry wins.
                Map<String, AdAppId> map = new HashMap<>();
                for (AdAppId a : appIds) {
                    map.put(a.getAppId(), a);
                }

                // Providers without a matching entry are neither re-registered nor initialized in
                // this branch.
                for (AdProvider p : adProviders) {
                    if (!map.containsKey(p.getProviderName()))
                        continue;

                    AdAppId adSetting = p.getSettings();
                    AdAppId custom = map.get(p.getProviderName());

                    // Non-empty custom values win, e.g. custom key "" with default "k1" keeps
                    // "k1", while custom "k2" gives "k2".
                    String key = (!TextUtils.isEmpty(custom.getAppKey())) ? custom.getAppKey() : adSetting.getAppKey();
                    String name = (!TextUtils.isEmpty(custom.getAppName())) ? custom.getAppName() : adSetting.getAppName();
                    String secret = (!TextUtils.isEmpty(custom.getAppSecret())) ? custom.getAppSecret() : adSetting.getAppSecret();

                    adSetting.setAppKey(key);
                    adSetting.setAppName(name);
                    adSetting.setAppSecret(secret);

                    // Re-registering moves the name to the end of the map, which changes what "*"
                    // selects; the joined name string set in initialize is not rebuilt here.
                    registerProvider(p.getProviderName(), p);
                    p.initialize(application, key, secret);
                }
            } else {
                // Without per-platform ids, every provider is initialized with its own default key
                // and secret.
                for (AdProvider p : adProviders) {
                    AdAppId adSetting = p.getSettings();
                    p.initialize(application, adSetting.getAppKey(), adSetting.getAppSecret());
                }
            }
        }

    }

    private void loadAdsConfig(Context context) {
        // Uses the appId stored by the static initialize.
        AdsConfigHelper.loadAssetConfig(context, appId);
    }

    public AdManager setLogger(AdEventListener logger) {
        this.logger = logger;
        return this;
    }

    public AdManager setCallback(AdsCallback callback) {
        return this;
    }

    //------------------------------------------------------//
    public boolean shouldShowInterstitial(Activity activity) {
        // Counts only when the interval is positive and providers exist. Once showCount reaches
        // the interval it keeps returning true on later calls until showInterstitial resets it.
        int interval = getInterstitialInterval();
        boolean canShow = false;
        if (interval > 0 && hasProviders()) {
            showCount++;
            if (showCount >= interval) {
                canShow = true;
            }
            return canShow;
        }
        return false;
    }

    //-------------------------内部接口-------------------------//
    public interface AdsProvider {
        List<AdProvider> getProviders();

        void onConfigChanged(AdsConfig config);
    }


    public interface AdsCallback {
    }

    /**
     * Removing before put moves a repeated name to the end of the iteration order; a plain put
     * would keep its old position.
     */
    public void registerProvider(String adName, AdProvider adProvider) {
        if (providers.containsKey(adName)) {
            providers.remove(adName);
        }
        providers.put(adName, adProvider);
    }

    public NativeListAd createNativeListAd(Context context, String adUnitId, String providerName, String scene) {
        AdProvider provider = getProvider(providerName);
        NativeListAd ad = null;
        if (provider != null && !TextUtils.isEmpty(adUnitId)) {
            ad = provider.createNativeListAd(context, adUnitId, scene);
        }

        if (ad == null) {
            // Fallback carries the scene through to the package's FeedAd, whose display and
            // refresh are empty.
            ad = new FeedAd(context, adUnitId, scene);
        }

        ad.setAppKey(getAppKey(providerName));

        //设置统计信息
        if (config != null && config.canAnalysisAd(providerName)) {
            ad.applyOptions(analytics);
        }

        ad.setLogger(getLogger());

        return ad;
    }

    /**
     * application中初始化
     *
     * @param application
     * @param appId
     * @param channel
     * @param adsProvider
     */
    public static void initialize(Application application, String appId, String channel, AdsProvider adsProvider) {
        // The fields are set before the instance initialize runs, because that method reads
        // adsProvider and loadAdsConfig reads appId.
        if (instance == null) {
            instance = new AdManager();
        }

        instance.appId = appId;
        instance.adsProvider = adsProvider;
        instance.channel = channel;

        // An Application that implements AdOptions becomes the analytics object; otherwise
        // analytics keeps any value set earlier.
        if (application instanceof AdOptions) {
            instance.setAnalytics((AdOptions) application);
        }


        // The vararg value passed here is not read by the override below.
        instance.initialize(application, "");
    }


    @Override
    public void initialize(Application application, String... appIds) {
        // Installs a no-op logger so the getLogger calls below never see null; a later setLogger
        // replaces it.
        if (getLogger() == null) {
            setLogger(new AdEventListener() {
                @Override
                public void onEventStarted(String key, String message) {
                }

                @Override
                public void onEventFinished(String key, String message) {

                }
            });
        }

        this.application = application;

        if (adsProvider == null) {
            // Returning here skips registration, the provider name string and config loading.
            getLogger().onEventFinished("LordaViaAds", "adsProvider cannot be null");
            return;
        }

        List<AdProvider> adProviders = adsProvider.getProviders();
        if (adProviders != null) {
            for (AdProvider provider : adProviders) {
                // Each provider has its own try, so one failing or unnamed provider is logged or
                // skipped while the rest still register.
                try {
                    String adName = provider.getProviderName();
                    if (TextUtils.isEmpty(adName)) {
                        getLogger().onEventStarted("LordaViaAds", "adName is empty when lordavia ads initialze, set name in baseAds constructor");
                        continue;
                    }

                    registerProvider(adName, provider);
                } catch (Exception e) {
                    getLogger().onEventFinished("LordaViaAds", e.getMessage());
                }
            }
        }

        // Providers registered as "admob" then "facebook" give "admob,facebook", with the trailing
        // comma cut off. With none registered, the provider name is left unchanged.
        if (providers.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : providers.keySet()) {
                sb.append(key).append(",");
            }
            setProviderName(sb.substring(0, sb.length() - 1));
        }

        // The config is loaded last, after providers are registered.
        loadAdsConfig(application);

    }
}
