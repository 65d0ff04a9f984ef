/*
 * Robolectric tests of the ad layer, each run against a freshly initialised AdManager with one
 * DefaultAdPlatform provider. Each test drives strategy ads, native, banner or reward ads, the
 * config helper, the list adapter or the MTA initializer. It then runs the paused main looper so
 * posted work finishes before asserting. Heard is both ad listener and config callback, turning
 * each report into a short string so tests compare whole ordered sequences.
 */
package com.lordavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.ad.q.AdBase;
import com.lordavia.ad.q.AdProvider;
import com.lordavia.ad.q.BannerAd;
import com.lordavia.ad.q.NativeListAd;
import com.lordavia.ad.q.RewardAd;
import com.lordavia.ad.reward.DefaultAdPlatform;
import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdPlacement;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdsConfig;
import com.lordavia.analytics.BaseChannelConfig;
import com.lordavia.common.adapter.BaseAdRecyclerViewAdapter;
import com.lordavia.common.analytics.MtaInitializer;
import com.lordavia.core.AdBaseApplication;
import com.tencent.stat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdBaseApplication.class)
public class AdsTest {

    /** What a strategy ad or the config helper reported, in order. */
    static class Heard extends ContextWrapper implements AbstractStrategyAd.AdListener, AdsConfigHelper.ConfigCallback {
        /**
         * Shared by every report within a test, so assertions check both the events and their
         * order.
         */
        final List<String> heard = new ArrayList<>();

        Heard(Context base) {
            super(base);
        }

        @Override
        public void onFailed() {
            heard.add("failed");
        }

        @Override
        public void onLoaded(AdBase ad) {
            // The concrete ad class's simple name is recorded, so tests name the exact ad that
            // loaded.
            heard.add(ad.getClass().getSimpleName());
        }

        @Override
        public void onConfigLoaded(AdsConfig config, boolean fromCache) {
            heard.add(fromCache ? "cached" : "fresh");
        }

        @Override
        public void onConfigStale() {
            heard.add("stale");
        }
    }

    private AdBaseApplication app;
    private Activity activity;
    private Heard heard;

    /** Starts the ads as the app does: a fresh AdManager, the gdt platform, the shipped config. */
    @Before
    public void startAds() throws Exception {
        // Clears AdManager's static instance by reflection so initialize below starts from null
        // instead of an instance an earlier test left in the same JVM.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (AdBaseApplication) RuntimeEnvironment.getApplication();
        final List<AdProvider> providers = Collections.<AdProvider>singletonList(new DefaultAdPlatform());
        AdManager.initialize(app, "translator", "xiaomi", new AdManager.AdsProvider() {
            @Override
            public List<AdProvider> getProviders() {
                return providers;
            }

            @Override
            public void onConfigChanged(AdsConfig config) {
            }
        });
        // Runs the work initialize posted to the main looper before the activity is built.
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        heard = new Heard(app);
    }

    private static void idle() {
        // Runs only tasks already due on the paused main looper; it does not move the clock, so
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes a fresh empty container the activity's content, builds the ad for the strategy, wires
     * Heard as listener, shows it and idles so the load report arrives before the caller checks.
     */
    private FrameLayout show(AdStrategy strategy) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AbstractStrategyAd ad = StrategyAdFactory.create(strategy);
        ad.setListener(heard);
        ad.show(container);
        idle();
        return container;
    }

    @Test
    public void configuredPlacementsShowTheSdkAdAndReportLoaded() {
        for (String position : new String[]{"splash", "main_banner", "exit_menu"}) {
            // Each position's strategy comes from AdManager, and each must add exactly one view to
            // its own new container; the position doubles as the assertion message.
            FrameLayout container = show(AdManager.getInstance().getStrategy(position));
            assertEquals(position, 1, container.getChildCount());
        }
        assertEquals(Arrays.asList("GdtSplashAd", "GdtBannerAd", "GdtNativeExpressAd"), heard.heard);
    }

    @Test
    public void missingProviderOrUnitFailsAndRetryMovesToTheNextDisplay() {
        AdDisplay noProvider = new AdDisplay("tt", "banner");
        noProvider.setUnitId("1");
        AdDisplay noUnit = new AdDisplay("gdt", "banner");
        AdDisplay good = new AdDisplay("gdt", "banner");
        good.setUnitId("1");
        AdStrategy strategy = new AdStrategy();
        // With retry times -1, the single bad display in each of the first two shows yields one
        // "failed" report.
        strategy.setRetryTimes(-1);
        strategy.setDisplay(Arrays.asList(noProvider));
        show(strategy);
        strategy.setDisplay(Arrays.asList(noUnit));
        show(strategy);
        // With retry times 0 the three displays are tried in list order and only the third loads,
        // so this show adds "GdtBannerAd" without any "failed" entry.
        strategy.setRetryTimes(0);
        strategy.setDisplay(Arrays.asList(noProvider, noUnit, good));
        show(strategy);
        assertEquals(Arrays.asList("failed", "failed", "GdtBannerAd"), heard.heard);
    }

    @Test
    public void interstitialShowsOnlyOnEverySeventhCall() {
        // Calls one to six must report nothing, and the seventh exactly one entry, the
        // interstitial's load.
        for (int call = 1; call <= 7; call++) {
            AdManager.getInstance().showInterstitialIfDue(activity, heard);
            idle();
            assertEquals(call == 7 ? 1 : 0, heard.heard.size());
        }
        assertEquals("GdtInterstitialAd", heard.heard.get(0));
    }

    @Test
    public void keptConfigIsReadFromCacheAndReportedStaleOnceOlderThanItsCycle() {
        AdsConfigHelper.loadAssetConfig(heard, "translator");
        idle();
        // Moves the stored time 25 hours back, 25 × 3600 × 1000 = 90,000,000 ms; commit writes
        // synchronously so the next load reads it.
        app.getSharedPreferences("ads_config", 0).edit()
                .putLong("time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // This second load must report the kept config as cached and then as stale, giving the
        // last two expected entries.
        AdsConfigHelper.loadAssetConfig(heard, "translator");
        idle();
        assertEquals(Arrays.asList("cached", "cached", "stale"), heard.heard);
    }

    @Test
    public void nativeAdsAreAddedToTheirContainerAndAProviderWithoutAFeedAdFallsBack() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdManager.getInstance().createNativeAd(activity, "1", "gdt").show(container);
        idle();
        assertEquals(1, container.getChildCount());
        // The native ad adds a wrapper group whose first child must carry the content description
        // "ad 1".
        assertEquals("ad 1", ((ViewGroup) container.getChildAt(0)).getChildAt(0).getContentDescription());

        // Registers a provider under "none" whose native list factory returns null;
        // createNativeListAd must then return a FeedAd instead.
        AdManager.getInstance().registerProvider("none", new DefaultAdPlatform() {
            @Override
            public NativeListAd createNativeListAd(Context context, String adUnitId, String scene) {
                return null;
            }
        });
        assertTrue(AdManager.getInstance().createNativeListAd(activity, "1", "none", "native") instanceof FeedAd);
    }

    @Test
    public void bannerMovesToASecondContainer() {
        BannerAd banner = AdManager.getInstance().createBannerAd(activity, "1", "gdt", "2.0");
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        LinearLayout both = new LinearLayout(activity);
        both.addView(first);
        both.addView(second);
        activity.setContentView(both);
        banner.show(first);
        idle();
        banner.show(second);
        idle();
        // After the second show the banner view must have left the first container and sit alone
        // in the second.
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void rewardVideoIsShownAndRewardsAgainAfterAReset() {
        final List<String> rewards = new ArrayList<>();
        RewardAd.RewardCallback callback = new RewardAd.RewardCallback() {
            @Override
            public void onRewarded() {
                rewards.add("rewarded");
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        };
        RewardAd ad = AdManager.getInstance().createRewardAd(activity, "1", "gdt", null);
        ad.addCallback(callback);
        ad.show(new FrameLayout(activity));
        idle();
        assertEquals(1, rewards.size());
        // The callback is registered again after reset, and the second show must bring the reward
        // count to two.
        ad.reset();
        ad.addCallback(callback);
        ad.show(new FrameLayout(activity));
        idle();
        assertEquals(2, rewards.size());
    }

    @Test
    public void configDisplayStringSkipsAnItemWithoutAValue() {
        AdsConfig config = new AdsConfig();
        // The placement list starts empty, so addStrategyDisplay must create the main_banner
        // placement read back at index 0.
        config.setAds(new ArrayList<AdPlacement>());
        // Items are split on ";" and fields on ","; the empty field in the first item and the bare
        // "unitId" in the second must be skipped, leaving both items as displays.
        config.addStrategyDisplay("main_banner", "adName:gdt,,adType:banner;adName:tt,adType:banner,unitId");
        List<AdDisplay> displays = config.getAds().get(0).getStrategy().getDisplay();
        assertEquals(2, displays.size());
        assertEquals("gdt", displays.get(0).getAdName());
        assertEquals("banner", displays.get(0).getAdType());
        assertEquals("tt", displays.get(1).getAdName());
    }

    @Test
    public void adListAdapterPagesInItsAdViews() {
        List<Object> adViews = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TextView view = new TextView(activity);
            view.setText("ad " + i);
            adViews.add(view);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new BaseAdRecyclerViewAdapter<Object>(activity, adViews, 2));
        for (int i = 0; i < 3; i++) {
            // Advances the paused looper's clock by 100 ms three times, running delayed work that
            // idle alone would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        assertEquals(list.getChildAt(2), ((View) adViews.get(2)).getParent());
    }

    @Test
    public void mtaChannelEventGoesOutOnce() {
        // EVENTS is static and outlives a single test, so it is emptied before counting.
        StatService.EVENTS.clear();
        MtaInitializer.init(app, new BaseChannelConfig("xiaomi", 1));
        // A second init with an equal channel config must not send another "event channel " event.
        MtaInitializer.init(app, new BaseChannelConfig("xiaomi", 1));
        int channelEvents = 0;
        for (String event : StatService.EVENTS) {
            if (event.startsWith("event channel ")) channelEvents++;
        }
        assertEquals(1, channelEvents);
    }
}
