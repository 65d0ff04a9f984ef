/*
 * Runs the app's three-tab main screen: the translate, card-group and settings pages are fragments
 * that are added once under fixed tags and are then shown or hidden by showPage. The page index is
 * saved under "recovery" and restored when the activity is recreated. onCreate runs its steps in a
 * fixed order: permissions, tabs, language, restored index, first page, banner ad, service
 * references, and last the one-time phrase import, which uses the phrase and remote services
 * obtained just before it. onResume fills the translate page from a notification intent, and the
 * back key opens an exit dialog or popup instead of closing at once.
 */
package com.lordavia.tibeticenglish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.lordavia.ad.AbstractStrategyAd;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.common.rate.RateAppHelper;
import com.lordavia.common.fragment.BottomExitDialogFragment;
import com.lordavia.common.widget.PermissionTipDialog;
import com.lordavia.core.config.CoreSettings;
import com.lordavia.log.Logger;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.engine.PhraseRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.ui.PageFragment;
import com.lordavia.tibeticenglish.ui.rate.GotoCommentDlg;
import com.lordavia.tibeticenglish.ui.review.CardGroupsFragment;
import com.lordavia.tibeticenglish.ui.setting.SettingFragment;
import com.lordavia.tibeticenglish.ui.translate.TranslateFragment;
import com.lordavia.tibeticenglish.util.ActivityPresenter;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.userdatacollection.core.ConsentManager;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 程序主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives instances; onCreate checks it, and if it is set, clears it and
     * finishes before any layout is built.
     */
    public static boolean isExit = false;// 全局退出标志
    /**
     * When true, initLanguage skips applying the stored language once and then resets this flag.
     */
    public static boolean languageChanged = false;// 切换语言
    /**
     * Static and shared by every caller of isIntervalElapsed, not per activity.
     */
    private static long lastCheckTime = 0;// 上次调用 isIntervalElapsed 的时间
    /**
     * Anchor view for the exit popup; assigned in onCreate after the first page is shown.
     */
    private ViewGroup rootView;// 整个页面的最外围父容器
    /**
     * Created on the first showExitPopup call and reused afterwards, with a fresh content view
     * each time.
     */
    private PopupWindow popupWindow;// 对话弹框
    private ActivityPresenter<MainActivity> presenter;
    /**
     * Supplies the executor that runInBackground uses; must be assigned before presetPhrases runs.
     */
    private ServiceRef<ServiceBinder> remoteService;// 远程服务代理类
    private ServiceRef<PhraseRepository> phraseService;// 短语服务
    /**
     * Created on the first visit to the translate page, or in onResume while index 0 is current;
     * can be replaced through setVoicePlayer.
     */
    private VoicePlayer voicePlayer;
    private FragmentManager fragmentManager;// Fragment 管理器
    /**
     * Null until the first showPage call; it is the fragment that is currently shown.
     */
    private PageFragment currentFragment;// 当前页面
    private RadioButton homeTab;// 首页标签按钮
    private RadioButton starTab;// 卡片组标签按钮
    private RadioButton settingTab;// 设置标签按钮
    /**
     * onClick compares this with each tab's tag so that tapping the tab already shown does
     * nothing.
     */
    private String currentTag;// Fragment的标签
    /**
     * 0 is translate, 1 is card groups, and any other value shows settings.
     */
    private int currentIndex = 0;// 当前页面索引，保存在状态中
    private AbstractStrategyAd bannerAd;
    /**
     * The launching intent, replaced in onNewIntent; onResume reads its "notification" extra.
     */
    private Intent currentIntent;// 用于接收通知栏消息
    private PermissionTipDialog permissionDialog;
    /**
     * When true, onRequestPermissionsResult builds the tip dialog but returns before showing it.
     */
    private boolean skipPermissionDialog = false;

    //---------------------------------私有方法--------------------------------------

    /**
     * 展示fragment
     */
    private void showPage(int index) {
        // The previous page is kept so it can be hidden after the new one is added or shown. For
        // example, going from 0 to 1 looks up "CardGroupsFragment", creates it if it is missing,
        // and then hides TranslateFragment, so each page keeps its state between switches.
        PageFragment lastFragment = currentFragment;
        currentIndex = index;
        switch (index) {
            case 0:// 翻译页面
                currentTag = "TranslateFragment";
                // Only the first visit creates the player; later visits keep the existing one.
                if (voicePlayer == null) {
                    voicePlayer = new VoicePlayer(null, null, this, this);
                }
                break;

            case 1:// 卡片组页面
                currentTag = "CardGroupsFragment";
                break;

            default:// 设置页面
                currentTag = "SettingFragment";
                break;
        }
        // Looking up by tag first reuses fragments that the FragmentManager restored after
        // recreation, so none are added twice.
        currentFragment = (PageFragment) fragmentManager.findFragmentByTag(currentTag);
        if (currentFragment == null) {
            switch (currentTag) {
                case "TranslateFragment":
                    currentFragment = TranslateFragment.newInstance();
                    break;
                case "CardGroupsFragment":
                    currentFragment = CardGroupsFragment.newInstance();
                    break;
                default:
                    currentFragment = SettingFragment.newInstance();
                    break;
            }
            // Added under its tag into layout_content_main so that later lookups by the same tag
            // find it.
            fragmentManager.beginTransaction().add(R.id.layout_content_main, currentFragment, currentTag).commit();
        } else {
            fragmentManager.beginTransaction().show(currentFragment).commit();
            // reloadData is only called for a fragment that already existed; a newly added fragment
            // gets no reloadData call here.
            currentFragment.reloadData();
        }
        // On the very first call lastFragment is null, so nothing is hidden.
        if (lastFragment != null) {
            fragmentManager.beginTransaction().hide(lastFragment).commit();
        }
    }

    /**
     * 初始化广告
     */
    private void initAds() {
        loadBanner();
    }

    /**
     * 初始化首页标签
     */
    private void initTabs() {
        // All three tabs send clicks to this activity's onClick.
        this.homeTab = (RadioButton) findViewById(R.id.home);
        this.homeTab.setChecked(true);
        this.homeTab.setOnClickListener(this);
        this.starTab = (RadioButton) findViewById(R.id.star);
        this.starTab.setOnClickListener(this);
        this.settingTab = (RadioButton) findViewById(R.id.setting);
        this.settingTab.setOnClickListener(this);

        // 生成并存储手机唯一标识
        PreferenceService preferenceService = (PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE");
        // The device id is generated only when the preference has none: ANDROID_ID followed by
        // Build.SERIAL, stored once and kept on later launches.
        String deviceId = preferenceService.getString("PHONE_ID", null);
        if (deviceId == null) {
            String serial = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID) + Build.SERIAL;
            Logger.debug(serial);
            preferenceService.putString("PHONE_ID", serial);
        }
    }

    /**
     * 请求一系列权限
     */
    private void requestRequiredPermissions() {
        // Runtime permission requests exist only from Android M; on older versions permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE

            };
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            // Only permissions not yet granted are requested, and nothing is requested when the
            // list is empty; the result comes back to onRequestPermissionsResult under code 11.
            String[] permissionsArray = new String[mPermissionList.size()];
            if (!mPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(permissionsArray), 11);
            }
        }

    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        Locale locale = config.locale;
        // Defaults to "default" when no language has been stored.
        String languageSet = ((PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE")).getString("language", "default");
        // The stored language is applied only when it differs from the current locale's language
        // and no language change is pending.
        if (!locale.getLanguage().equals(languageSet) && !languageChanged) {
            setLanguage(languageSet);
        }
        if (languageChanged) {
            locale.getLanguage();
            languageChanged = false;
        }
    }

    /**
     * 距上次调用是否已超过600毫秒
     *
     * @return 超过600毫秒返回 true
     */
    public static boolean isIntervalElapsed() {
        // Every call moves lastCheckTime forward, even one that returns false, so a run of rapid
        // calls keeps returning false. For example, calls at 1000 and 1400 ms give false for the
        // second (400 ms gap), and a call at 2100 ms gives true (700 ms after 1400).
        long nowMilles = System.currentTimeMillis();
        boolean canChange = nowMilles - lastCheckTime > 600;
        lastCheckTime = nowMilles;
        return canChange;
    }


    private int getNotificationType() {
        // Gives 0 when the intent has no "notification" extra.
        return this.currentIntent.getIntExtra("notification", 0);
    }

    /**
     * 预置常用语短语，只执行一次
     */
    private void presetPhrases() {
        PreferenceService preferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        // The "presetLanguages" flag is set only after savePhrases succeeds, so a failed save
        // leaves it unset and the import runs again on the next onCreate.
        if (!preferences.getBoolean("presetLanguages", false)) {
            final List<Phrase> phrases = new ArrayList<>(29);
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = getResources().openRawResource(R.raw.preset);
                if (null != inputStream) {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String content = null;
                    // The raw resource preset is read one line at a time, and empty lines are
                    // skipped.
                    while (null != (content = reader.readLine())) {

                        Phrase phrase = new Phrase();
                        if (content.length() > 0) {
                            // A line such as "1#Hello#2#X#3#Y" splits into six fields: source
                            // language and text, destination language and text, and other language
                            // and text. The phrase gets category 0 and is not a favourite.
                            String[] fields = content.split("#");
                            if (fields.length == 6) {
                                phrase.setSrcLang(Integer.parseInt(fields[0]));
                                phrase.setSrcTxt(fields[1]);
                                phrase.setDstLang(Integer.parseInt(fields[2]));
                                phrase.setDstTxt(fields[3]);
                                phrase.setOtherLang(Integer.parseInt(fields[4]));
                                phrase.setOtherText(fields[5]);
                                phrase.setCategory(0);
                                phrase.setIsFavorite(false);
                            }
                            phrases.add(phrase);
                        }
                    }
                    if (phrases.size() > 0) {
                        CardGroup cardGroup = new CardGroup();
                        String groupName = getString(R.string.common_language);
                        cardGroup.setId(-1);
                        cardGroup.setName(groupName);
                        try {
                            // The save runs on the remote service's executor, off the UI thread,
                            // and its result is observed on the main thread, where the flag is
                            // written.
                            runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    phraseService.get().savePhrases(phrases)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<List<Phrase>>() {
                                                @Override
                                                public void call(List<Phrase> ps) {
                                                    PreferenceService pf = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
                                                    pf.putBoolean("presetLanguages", true);
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {

                                                }
                                            });
                                }
                            });
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    Log.e("MainActivity", "Read preset file error");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initFragments() {
        // The manager must be set before showPage uses it. On a fresh instance currentFragment is
        // null, so the restored or default index decides the first page.
        fragmentManager = getSupportFragmentManager();
        if (currentFragment == null) {
            showPage(currentIndex);
        }
    }

    /**
     * 显示退出弹窗
     */
    private void showExitPopup() {
        View popView;
        Button btnExit;
        Button btnCancel;

        PreferenceService pf = (PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE");
        // A user who has not rated yet gets the layout with a rate button in the second slot;
        // everyone else gets the plain layout with a cancel button.
        if (!pf.getBoolean("KEY_IS_COMMENTED", false)) {// 如果未评论过
            popView = View.inflate(this, R.layout.pop_comment_exit, null);
            btnExit = popView.findViewById(R.id.btn_sure_exit);
            btnCancel = popView.findViewById(R.id.btn_goto_rate);
        } else {
            popView = View.inflate(this, R.layout.pop_normal_exit, null);
            btnExit = popView.findViewById(R.id.btn_sure_exit);
            btnCancel = popView.findViewById(R.id.btn_cancel);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the rate button marks KEY_IS_COMMENTED before opening the rating page, so
                // later exits use the plain layout. Both buttons dismiss the popup.
                if (v.getId() == R.id.btn_goto_rate) {
                    ((PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE")).putBoolean("KEY_IS_COMMENTED", true);
                    // 去评分
                    RateAppHelper.rateApp(MainActivity.this);
                }
                popupWindow.dismiss();//取消
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static VoicePlayer.stop ends playback before the activity finishes.
                VoicePlayer.stop();
                popupWindow.dismiss();
                finish();
            }
        });
        //点击空白区域 PopupWindow消失
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 如果窗口没有被创建则重新创建
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置窗口的宽和高
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());//把背景设置成透明色，如果不设置背景则出现意想不到的效果
            popupWindow.setAnimationStyle(R.style.PopBottomMenu);//在底部显示
            popupWindow.setFocusable(true);//如果不设置，就是按back键也不会退出。
            popupWindow.setOutsideTouchable(true);//设置窗口以外的区域是否可触摸等操作
        }
        popupWindow.setContentView(popView);
        // Anchored to rootView, so this needs onCreate to have finished first.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * 显示底部退出对话框
     */
    private void showExitDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new dialog fragment is shown under a fixed tag on every call.
        BottomExitDialogFragment dialogFragment = new BottomExitDialogFragment();
        dialogFragment.show(fragmentManager, "BottomExitDialogFragment");
    }

    private void loadBanner() {
        // Nothing happens when the current layout has no ad_banner view.
        ViewGroup banner = this.findViewById(R.id.ad_banner);
        if (banner != null) {
            AdStrategy adStrategy = AdManager.getInstance().getStrategy("main_banner");
            // A missing or disabled "main_banner" strategy hides the container and leaves bannerAd
            // null, and the lifecycle callbacks check for that null.
            if (adStrategy != null && adStrategy.isShow()) {
                banner.setVisibility(View.VISIBLE);
                this.bannerAd = StrategyAdFactory.create(adStrategy);
                this.bannerAd.setTargetClass(CoreSettings.getInstance().getTargetClass());
                this.bannerAd.show(banner);
            } else {
                banner.setVisibility(View.GONE);
            }
        }
    }

    //-------------------------------功能接口方法-------------------------------------

    /**
     * 返回当前的 VoicePlayer
     */
    public VoicePlayer getVoicePlayer() {
        return voicePlayer;
    }

    /**
     * 用户未评价时显示评价提示；界面状态已保存（如旋转屏幕时关闭对话框）则不显示
     */
    public void maybeShowCommentDialog() {
        PreferenceService pf = (PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE");
        // Three checks: the user has not rated yet; the state is not yet saved, because a fragment
        // transaction committed after onSaveInstanceState throws; and no dialog with the same tag
        // is already shown, so dialogs never stack.
        if (!pf.getBoolean("KEY_IS_COMMENTED", false) && !getSupportFragmentManager().isStateSaved()
                && getSupportFragmentManager().findFragmentByTag("GotoCommentDlg") == null) {
            new GotoCommentDlg().show(getSupportFragmentManager(), "GotoCommentDlg");
        }
    }

    /**
     * 重启闪屏
     */
    public void restartSplash() {
        // Called from onBackToForeground whenever the app returns to the foreground.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    //-------------------------------系统回调方法------------------------------------------
    @Override
    public void onClick(View v) {
        // Each tab maps to index 0, 1 or 2, and a tap on the tab already shown returns early.
        if (v.getId() == R.id.home) {
            if ("TranslateFragment".equals(currentTag)) {
                return;
            }
            showPage(0);
        } else if (v.getId() == R.id.star) {
            if ("CardGroupsFragment".equals(currentTag)) {
                return;
            }
            showPage(1);
        } else if (v.getId() == R.id.setting) {
            if ("SettingFragment".equals(currentTag)) {
                return;
            }
            showPage(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so an instance that must exit builds nothing.
        if (isExit) {
            isExit = false;
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // restoreState has to run before initFragments so that the restored index, not 0, picks
        // the first page.
        requestRequiredPermissions();
        initTabs();
        initLanguage();
        restoreState(savedInstanceState);
        initFragments();
        rootView = (ViewGroup) findViewById(R.id.rootView);//窗口根节点
        initAds();
        presenter = new ActivityPresenter<>(this);
        WallF.serviceRef("WALLF_PREFERENCE_SERVICE");
        WallF.serviceRef("CARD_GROUP_SERVICE");
        // Both references are taken before presetPhrases, which uses phraseService directly and
        // remoteService through runInBackground.
        remoteService = WallF.serviceRef("REMOTE_SERVICE");//注册远程服务
        phraseService = WallF.serviceRef("PHRASE_SERVICE");//注册短语服务
        presetPhrases();
        // Stored before onResume, which reads the notification extra from it.
        currentIntent = getIntent();
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键，显示退出提示
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Builds that are neither test nor pro get the bottom dialog fragment; the others get
            // the popup.
            if (!MyApp.isTestMode() && !MyApp.isProVersion()) {
                showExitDialog();
            } else {
                showExitPopup();
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not updated by onNewIntent, so the new intent is kept here for the next
        // onResume.
        currentIntent = intent;
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // The presenter is unbound on every pause.
        presenter.unbind();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 只处理存储权限的dialog
        if (permissions.length > 0 && grantResults.length > 0
                && requestCode == 11) {
            // The tip dialog path is taken unless the first result is WRITE_EXTERNAL_STORAGE and
            // that permission was granted.
            if (!permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 若读写权限未被赋予，则显示提示信息
                // A tip dialog that is already showing is left as it is rather than replaced.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                // Only a denied storage permission adds text. A separator is added after each
                // denied entry except the last one, and Html.fromHtml turns "<br>" into a line
                // break.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            builder.append(getString(R.string.desc_write_external_storage));
                        }
                        if (i < permissions.length - 1) {
                            builder.append(" <br> ");
                        }
                    }
                }
                permissionDialog = new PermissionTipDialog(this);
                permissionDialog.setDescText(Html.fromHtml(builder.toString()));
                permissionDialog.setListener(new PermissionTipDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Confirm dismisses the dialog; cancel does nothing here.
                        permissionDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                if (skipPermissionDialog) {
                    return;
                }
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // The player is recreated when the translate page is current and none exists.
        if (currentIndex == 0 && voicePlayer == null) {
            voicePlayer = new VoicePlayer(null, null, this, this);
        }
        // A "notification" extra equal to 7 triggers handleNotification, which removes the extra
        // so later resumes do not handle the same intent again.
        if (getNotificationType() == 7) {
            handleNotification(currentIntent);
        }

        // Consent is checked on every resume.
        ConsentManager.getInstance().checkConsent(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // restoreState reads this key back on recreation.
        outState.putInt("recovery", currentIndex);
    }

    /**
     * 获取通知消息的内容
     *
     * @param intent
     */
    private void handleNotification(Intent intent) {
        // The translate page is forced first, and its transactions run at once, because the
        // lookups below require the TranslateFragment and its view to exist.
        if (!"TranslateFragment".equals(currentTag)) {
            showPage(0);
            homeTab.setChecked(true);
            fragmentManager.executePendingTransactions();
        }
        // destLanguage must be present, since it is compared with the lang_en and lang_zh strings
        // to decide whether the voice button is shown.
        String srcNotify = intent.getStringExtra("srcNotify");
        String destNotify = intent.getStringExtra("destNotify");
        String destLanguage = intent.getStringExtra("destLanguage");
        // The focus flags are cleared both before and after the text is set. The soft input mode
        // then asks for the keyboard to be visible with pan, so edit_src opens ready for typing.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText edit_src = (EditText) fragmentManager.findFragmentByTag("TranslateFragment").getView().findViewById(R.id.edit_src);
        TextView tv_target = (TextView) fragmentManager.findFragmentByTag("TranslateFragment").getView().findViewById(R.id.tv_target);
        ImageView btn_voice = (ImageView) fragmentManager.findFragmentByTag("TranslateFragment").getView().findViewById(R.id.btn_voice);
        ((TranslateFragment) fragmentManager.findFragmentByTag("TranslateFragment")).showResultState();
        if (destLanguage.equals(getString(R.string.lang_en)) || destLanguage.equals(getString(R.string.lang_zh))) {
            btn_voice.setVisibility(View.VISIBLE);
        } else {
            btn_voice.setVisibility(View.GONE);
        }
        tv_target.setText(destNotify);
        edit_src.setFocusable(true);
        edit_src.setFocusableInTouchMode(true);
        edit_src.requestFocus();
        edit_src.setText(srcNotify);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Removing the extra makes getNotificationType return 0 on later resumes.
        currentIntent.removeExtra("notification");
    }


    @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        // The splash screen is shown again each time the app comes back to the foreground.
        restartSplash();
    }

    //-------------------------------------------------

    /**
     * 设置当前的 VoicePlayer
     *
     * @param voicePlayer
     */
    public void setVoicePlayer(VoicePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    /**
     * 在后台执行任务，非UI线程
     *
     * @param runnable
     * @throws RemoteException
     */
    public void runInBackground(Runnable runnable) throws RemoteException {
        // Runs the task on the executor taken from the remote service; callers must handle the
        // declared RemoteException.
        remoteService.get().getExecutor().execute(runnable);
    }

    /**
     * 恢复被保存的页面索引
     */
    private void restoreState(Bundle stateBundle) {
        if (stateBundle != null) {
            // A missing key gives 3, which falls into case 3 and leaves currentIndex unchanged (0
            // by default); any value outside 0 to 3 also leaves it unchanged.
            int last = stateBundle.getInt("recovery", 3);
            switch (last) {
                case 0:
                    currentIndex = 0;
                    break;
                case 1:
                    currentIndex = 1;
                    break;
                case 2:
                    currentIndex = 2;
                    break;
                case 3:
                    break;
            }
        }
    }
}
