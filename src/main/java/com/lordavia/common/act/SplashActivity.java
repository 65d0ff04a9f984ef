/*
 * Runs the launch splash screen. It gets user consent, waits for the ad configuration, asks for
 * runtime permissions, shows a splash ad and then leaves for the main screen or a once-a-day
 * calendar screen. Control moves from onCreate through waitForAdConfig, checkPermissionsAndLoad
 * and the permission result to loadSplashAd, whose ad callbacks end in navigateNext. The paths
 * share one Handler whose delayed runnables act as fallbacks and timeouts, and each schedule call
 * cancels the earlier one. The flags navigated and adClicked keep navigateNext from leaving twice
 * or leaving while an ad click is pending, and coldStart picks the ad strategy and whether a next
 * screen is started.
 */
package com.lordavia.common.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lordavia.ad.AbstractStrategyAd;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.q.AdBase;
import com.lordavia.ad.q.LevelAd;
import com.lordavia.ad.q.SplashAd;
import com.lordavia.common.MyApp;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.core.component.SplashComponent;
import com.lordavia.core.settings.AppSettings;
import com.lordavia.core.util.PermissionHelper;
import com.lordavia.log.Logger;
import com.lordavia.tibeticenglish.CalendarActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.userdatacollection.core.ConsentChecker;
import com.lordavia.userdatacollection.core.consent.DefaultConsentChecker;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * 启动的闪屏界面
 */

public class SplashActivity extends BaseActivity implements SplashComponent {

    private static final String TAG = "SplashActivity";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only this code
     * and ignores any other.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Day key for the current date, computed in initDates and compared with savedDate in
     * navigateNext.
     */
    private int today;
    /**
     * Day key stored under "DATE" in the preference service, or 0 when none is stored yet.
     */
    private int savedDate;
    /**
     * Stays null until loadSplashAd creates it, so onPause, onResume and onDestroy forward to it
     * only when it is non-null.
     */
    private AbstractStrategyAd adLoader;
    /**
     * Set when the ad is clicked; while true, navigateNext returns at once, until onResume or
     * adClickResumeRunnable clears it.
     */
    private boolean adClicked;
    private WeakReference<ViewGroup> adContainer;
    private static final String KEY_IS_COMMENTED = "KEY_IS_COMMENTED";

    /**
     * The no-argument Handler binds to the looper of the creating thread, the main thread for an
     * activity, so every posted runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * While non-null, navigateNext does not leave and retries through loadTimeoutRunnable instead.
     */
    private Thread loadThread;
    /**
     * Set once cold-start navigation begins, so later navigateNext calls from timers or ad
     * callbacks do nothing.
     */
    private boolean navigated = false;
    /**
     * False when the activity was started with the resume-splash action; it then uses the
     * "splash2" strategy and finishes without starting another screen.
     */
    private boolean coldStart = true;
    private int adBackgroundColor = 0;

    private ConsentChecker consentChecker = new DefaultConsentChecker();

    /**
     * Posted by navigateNext for 3000 ms while loadThread is set; it interrupts and clears the
     * thread so that the navigateNext call that follows can leave.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (loadThread != null) {
                loadThread.interrupt();
                loadThread = null;
            }
            navigateNext();
        }
    };

    /**
     * Fallback navigation posted by scheduleNavigation; cancelProceed removes it once a real ad
     * path takes over.
     */
    private Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            navigateNext();
        }
    };
    /**
     * Posted 5000 ms after an ad reports loaded; if the current ad still isn't loaded it drops the
     * fallback and leaves. If the loader or its current ad is null it does nothing.
     */
    private Runnable adTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (adLoader != null && adLoader.getCurrentAd() != null) {
                if (!adLoader.getCurrentAd().isLoaded()) {
                    cancelProceed();
                    navigateNext();
                }
            }
        }
    };
    /**
     * Posted 1000 ms after an ad click. onPause removes it, so if the click opened another screen,
     * navigation waits for onResume; if the activity never paused, this clears the click flag and
     * leaves.
     */
    private Runnable adClickResumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (adClicked) {
                adClicked = false;
                navigateNext();
            }
        }
    };

    /**
     * Swallows both down and up events of the Back key, so the splash cannot be left with Back;
     * all other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initDates();
        syncLanguage();
        // Stores the flag as true on a release build when it is unset; after that the branch never
        // runs again.
        if (!getPrefs().getBoolean(KEY_IS_COMMENTED, false) && MyApp.isReleaseBuild()) {//禁用评论
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(KEY_IS_COMMENTED, true).apply();
        }
        findViewById(R.id.shimmer_tv);
        adContainer = new WeakReference<ViewGroup>((ViewGroup) findViewById(R.id.ll_ad));
        Intent intent = getIntent();
        // A start with the resume-splash action marks a resumed splash, which later skips starting
        // a next screen.
        if (intent != null && "MVT_ACTION_RESUME_SPLASH_SHOW".equals(intent.getAction())) {
            coldStart = false;   //不显示广告
        }
        // Agreement waits 300 ms and then checks the ad configuration; refusal finishes the
        // activity with no navigation.
        consentChecker.requestConsent(this, true).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean agreed) throws Exception {
                if (agreed) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waitForAdConfig();
                        }
                    }, 300);
                } else {
                    finish();
                }
            }
        });
        if (coldStart) {
            onColdStart();
        }
    }

    /**
     * If the ad configuration is not loaded yet, listens for the config-loaded broadcast and sets
     * a 2000 ms fallback. If the broadcast arrives first, the receiver cancels that fallback and
     * continues; if it doesn't, proceedRunnable navigates without any ad.
     */
    private void waitForAdConfig() {

        if (AdManager.getInstance().isConfigLoaded()) {
            checkPermissionsAndLoad();
        } else {
            // Reuses an existing receiver instance rather than creating a second one.
            if (configReceiver == null) {
                configReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Unregisters and nulls itself first, so onDestroy won't unregister it a
                        // second time.
                        unregisterReceiver(configReceiver);
                        configReceiver = null;
                        cancelProceed();
                        checkPermissionsAndLoad();
                    }
                };
            }
            registerReceiver(configReceiver, new IntentFilter("com.lordavia.ad.action.configuration.load"));
            scheduleNavigation(2000);
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is released before super.onDestroy.
        if (adLoader != null) {
            adLoader.destroy();
        }
        // Non-null only while the receiver is still registered, that is, when the config broadcast
        // never arrived.
        if (configReceiver != null) {
            unregisterReceiver(configReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adLoader != null) {
            adLoader.pause();
        }
        // Dropping the click timer here hands navigation after an ad click to onResume.
        if (adClicked) {
            handler.removeCallbacks(adClickResumeRunnable);
        }
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the required permissions decide this; an extra permission that is denied
                // still lets the ad load.
                if (allPermissionsGranted(permissions, grantResults)) {
                    loadSplashAd();
                } else {
                    // Either denial branch shows the settings dialog; navigation without an ad
                    // happens only when no required permission is left ungranted.
                    if (needsSettingsRedirect()) {
                        showPermissionSettingsDialog();
                    } else if (anyPermissionDenied()) {
                        showPermissionSettingsDialog();
                    } else {
                        navigateNext();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an ad click clears the flag and leaves the splash.
        if (adClicked) {
            adClicked = false;
            navigateNext();
        }
        if (adLoader != null) {
            adLoader.resume();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calls resetSkip on the application each time the splash becomes visible, when the
        // application is an AdBaseApplication.
        if (getApplication() instanceof AdBaseApplication) {
            ((AdBaseApplication) getApplication()).resetSkip();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Asks only for permissions not yet granted; when none are missing the ad loads at once,
        // and no result callback follows.
        final List<String> permissionsList = mergePermissions();
        List<String> needApplyPermissions = new ArrayList<String>();
        for (String permission : permissionsList) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needApplyPermissions.add(permission);
            }
        }
        if (needApplyPermissions.size() == 0) {
            loadSplashAd();
        } else {
            String[] permissions = new String[needApplyPermissions.size()];
            needApplyPermissions.toArray(permissions);
            // The answer arrives in onRequestPermissionsResult with REQUEST_CODE.
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * 启动广告倒计时
     */
    private void startAdTimeout() {
        // Removing both pending runnables leaves the 5000 ms ad timeout as the only timer.
        cancelProceed();
        cancelAdTimeout();
        handler.postDelayed(adTimeoutRunnable, 5000);
    }

    private void loadSplashAd() {
        // Read here so that onAdLoaded can paint the container with it.
        adBackgroundColor = ContextCompat.getColor(this, R.color.ad_background);
        AdStrategy strategy = null;
        //如果是重复打开闪屏页
        if (!coldStart) {
            // A resumed splash reads the "splash2" strategy and a cold start reads "splash".
            strategy = AdManager.getInstance().getStrategy("splash2");
        } else {
            strategy = AdManager.getInstance().getStrategy("splash");
        }
        // With no strategy, no ad is shown and the splash leaves after 2000 ms.
        if (strategy == null) {
            scheduleNavigation(2000);
            return;
        }
        // The ad is shown only when the strategy allows it and the container view is still alive;
        // otherwise the 2000 ms fallback runs.
        if (strategy.isShow() && adContainer != null && adContainer.get() != null) {
            adLoader = StrategyAdFactory.create(strategy);
            adLoader.setListener(new AbstractStrategyAd.AdListener() {
                @Override
                public void onFailed() {
                    // A loader-level failure falls back to leaving after 2000 ms.
                    scheduleNavigation(2000);
                }

                @Override
                public void onLoaded(AdBase ad) {
                    // LevelAd instances from the splash are set to level 1.
                    if (ad instanceof LevelAd) {
                        //splash 1级广告
                        ((LevelAd) ad).setLevel(1);
                    }
                    if (ad instanceof SplashAd) {
                        final SplashAd splashAd = (SplashAd) ad;
                        // The callback is attached only when the ad has no listener yet, so a
                        // second load does not add a second callback.
                        if (splashAd.getListener() == null) {
                            splashAd.addCallback(new SplashAd.SplashCallback() {
                                @Override
                                public void onDismissed() {
                                    // For the "vlion" ad, dismissal and failure do not navigate
                                    // from here. On a resumed splash they only set
                                    // MainActivity.isExit.
                                    if(splashAd.getAdName().equals("vlion")){
                                        if(!coldStart){
                                            MainActivity.isExit = true;
                                        }
                                    }else{
                                        navigateNext();
                                    }
                                }


                                @Override
                                public void onAdClicked() {
                                    // Blocks navigateNext until the click timer or onResume clears
                                    // the flag.
                                    adClicked = true;
                                    handler.postDelayed(adClickResumeRunnable, 1000);
                                    if (splashAd.getAdName().equals("tuia")) {
                                        String id = splashAd.getLastError();
                                        AdManager.getInstance().getProvider("tuia").preload(SplashActivity.this, id);
                                    }
                                }


                                @Override
                                public void onAdLoaded() {
                                    // Once the ad has loaded, the 5 s timeout is cancelled so it
                                    // can't close the splash while the ad is on screen.
                                    cancelAdTimeout();
                                    if (AdManager.getInstance().isPlatformEnabled("facebook")) {
                                        if (adContainer != null && adContainer.get() != null)
                                            adContainer.get().setBackgroundColor(adBackgroundColor);
                                    }

                                }

                                @Override
                                public void onFailed(String error) {
                                    Log.e(TAG, error);
                                    // For ads other than "vlion", a failure leaves the splash at
                                    // once without waiting for any timer.
                                    cancelAdTimeout();
                                    if(!splashAd.getAdName().equals("vlion")){
                                        navigateNext();
                                    }else{
                                        if (!coldStart) {
                                            MainActivity.isExit = true;
                                        }
                                    }

                                }
                            });

                        }
                    }
                    // Runs for every loaded ad, not only SplashAd instances.
                    startAdTimeout();
                }
            });
            // Passes MainActivity as the loader's target class.
            adLoader.setTargetClass(MainActivity.class);
            // When the "tt" platform is enabled the ad goes into the parent of the container view
            // instead of the container.
            if (AdManager.getInstance().isPlatformEnabled("tt")) {
                ViewGroup parent = (ViewGroup) adContainer.get().getParent();
                adLoader.show(parent);
            } else {
                adLoader.show(adContainer.get());
            }
            return;
        } else {
            scheduleNavigation(2000);
            return;
        }
    }

    /**
     * 获取必须申请的权限
     */
    private List<String> getRequiredPermissions() {

        List<String> permissions = new ArrayList<String>();
        // The list stays empty of phone-state and storage permissions when the settings skip
        // permission requests.
        if (!AppSettings.getInstance().skipPermissionRequest()) {
            permissions.addAll(Arrays.asList(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }

        // Only the first enabled platform of gdt, oppo and vlion adds location, in that order. For
        // example, with gdt and vlion both enabled only fine location is added, and coarse
        // location is added only for vlion.
        if (AdManager.getInstance().isPlatformEnabled("gdt")) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (AdManager.getInstance().isPlatformEnabled("oppo")) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);//oppo
        } else if (AdManager.getInstance().isPlatformEnabled("vlion")) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        return permissions;
    }

    /**
     * 额外的权限列表
     */
    private List<String> getExtraPermissions() {
        // Returns an empty list, so the merged list is the same as the required list.
        return new ArrayList<>();
    }

    /**
     * Joins required and extra permissions in order and drops duplicates with contains. For
     * example, [A, B] and [B, C] give [A, B, C].
     */
    private List<String> mergePermissions() {
        List<String> requirePermissions = getRequiredPermissions();
        List<String> extraPermissions = getExtraPermissions();
        List<String> allPermissions = new ArrayList<>(requirePermissions.size() + extraPermissions.size());
        if (requirePermissions.size() > 0) {
            for (String permission : requirePermissions) {
                if (!allPermissions.contains(permission)) {
                    allPermissions.add(permission);
                }
            }
        }
        if (extraPermissions.size() > 0) {
            for (String permission : extraPermissions) {
                if (!allPermissions.contains(permission)) {
                    allPermissions.add(permission);
                }
            }
        }
        return allPermissions;
    }

    private void cancelProceed() {
        handler.removeCallbacks(proceedRunnable);
    }

    private void cancelAdTimeout() {
        handler.removeCallbacks(adTimeoutRunnable);
    }

    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        // Missing or mismatched arrays are logged and counted as all granted, so the ad still
        // loads.
        if (permissions == null || grantResults == null || permissions.length != grantResults.length) {
            Log.e(TAG, "check permissions granted error: wrong params");
            return true;
        }
        List<String> requiredPermissions = getRequiredPermissions();
        Map<String, Integer> grantResultMap = new HashMap<String, Integer>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            grantResultMap.put(permissions[i], grantResults[i]);
        }
        // A required permission missing from the results, for example one already granted and so
        // not requested, counts as granted; only an explicit PERMISSION_DENIED fails the check.
        for (String permission : requiredPermissions) {
            Integer granted = grantResultMap.get(permission);
            if (granted != null && PackageManager.PERMISSION_DENIED == granted) {
                return false;
            }
        }
        return true;
    }

    private void onColdStart() {
    }

    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        // The day key is year, zero-based month and day of month as the digits yyyyMMdd. It is
        // only compared for equality with the stored "DATE" value.
        today = calendar.get(Calendar.YEAR) * 10000
                + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DATE);
        // A stored 0 never equals a real day key, so the first run takes the new-day path.
        PreferenceService sharedPreferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        savedDate = sharedPreferences.getInt("DATE", 0);
    }

    /**
     * If the system language differs from the stored "language" value (default "default") and
     * MainActivity reports no pending change, it applies the stored language. A pending change is
     * consumed here and skips the sync for this start.
     */
    private void syncLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        Logger.info("app语言环境：" + locale.getCountry());
        PreferenceService sharedPreferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        String savedLanguage = sharedPreferences.getString("language", "default");
        Logger.info("用户存储语言：" + savedLanguage + MainActivity.languageChanged);
        if (!locale.getLanguage().equals(savedLanguage) && !MainActivity.languageChanged) {
            setLanguage(savedLanguage);
        }
        if (MainActivity.languageChanged) {
            MainActivity.languageChanged = false;
            Logger.verbose("系统语言改变");
        }
    }

    private void navigateNext() {
        // Keeps a second call from starting another screen, and keeps the splash in place while an
        // ad click is pending.
        if (navigated || adClicked) {
            return;
        }
        MainActivity.isExit = false;
        if (loadThread == null) {
            // A resumed splash (coldStart false) starts no activity and only finishes, which
            // returns to whatever screen was underneath.
            if (coldStart) {//只有冷启才会显示
                navigated = true;
                // On the same day key the main screen opens. On a new day the key is stored and
                // the three daily score counters are reset to 0 before the calendar screen opens,
                // so the calendar shows once per day key.
                if (today == savedDate) {
                    Intent intent = new Intent(this, MainActivity.class);
                    Logger.debug("skip start MainActivity");
                    startActivity(intent);
                } else {
                    PreferenceService sharedPreferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
                    sharedPreferences.putInt("DATE", today);
                    sharedPreferences.putInt("score_get_word", 0);
                    sharedPreferences.putInt("score_get_card", 0);
                    sharedPreferences.putInt("score_sign_in", 0);
                    startActivity(new Intent(SplashActivity.this, CalendarActivity.class));
                }
            }
            // Fades out and finishes in both the cold and resumed cases.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            // Each call while loadThread is set posts one more retry 3000 ms later.
            handler.postDelayed(loadTimeoutRunnable, 3000);
        }
    }

    private void checkPermissionsAndLoad() {
        // Runtime permission requests only apply from Android M onward; on older versions the ad
        // loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppSettings.getInstance().skipPermissionRequest()) {
                requestMissingPermissions();
            } else if (AppSettings.getInstance().skipPermissionRequest()) {
                loadSplashAd();
            }
        } else {
            loadSplashAd();
        }
    }

    /**
     * Non-null only while registered; waitForAdConfig, the receiver itself and onDestroy all read
     * it.
     */
    private BroadcastReceiver configReceiver;

    /**
     * True when a required permission is not granted and the platform advises no rationale, which
     * is the case Android reports after the user chose not to be asked again.
     */
    private boolean needsSettingsRedirect() {
        List<String> permissions = getRequiredPermissions();
        for (String permission : permissions) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (!showRationale && !PermissionHelper.isGranted(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any required permission is still not granted, checked through PermissionHelper.
     */
    private boolean anyPermissionDenied() {
        List<String> permissions = getRequiredPermissions();
        for (String permission : permissions) {
            boolean denied = !PermissionHelper.isGranted(this, permission);
            if (denied) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog can't be dismissed by touch or Back. OK opens this app's system settings page and
     * finishes the splash; Cancel goes on to load the ad without the permissions.
     */
    void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.request_permissions)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadSplashAd();
                    }
                })
                .show();
    }

    /**
     * Replaces any pending fallback, so the latest call sets the time. For example, calls at 0 s
     * and 1 s with 2000 ms navigate at 3 s, and only once.
     */
    private void scheduleNavigation(long delayMillis) {
        cancelProceed();
        handler.postDelayed(proceedRunnable, delayMillis);
    }

}
