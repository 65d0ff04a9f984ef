/*
 * Exercises the settings tab and the screens it opens under Robolectric, along with the rate
 * prompt on the translate tab and two screens built on their own. Each test starts the main
 * activity, accepts the data-collection dialog shown at first start, and selects the settings tab.
 * Screens are followed by taking the next started intent from a shadow activity and building its
 * class with that intent, so each step must leave the intended intent at the head of the queue.
 * The main looper is idled in fixed steps so delayed work such as toasts, dialogs and splash
 * timers can run. State is checked through the preference service, the history repository and the
 * server's recorded feedback maps.
 */
package com.lordavia.tibeticenglish.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.common.TestMyApp;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.ui.user.LoginActivity;
import com.lordavia.tibeticenglish.ui.user.RegisterActivity;
import com.lordavia.tibeticenglish.util.ShareUtil;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

/**
 * The settings tab and the screens it opens, from the main screen as a user reaches them; the rate
 * prompt; the account and voice-synthesis screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application context, used for resource strings, system services and shadows of app-wide
     * state.
     */
    private Application app;
    private MainActivity main;
    /**
     * The same preference service the screens read, so tests can seed and check points and flags.
     */
    private PreferenceService prefs;

    @Before
    public void startMain() {
        app = RuntimeEnvironment.getApplication();
        TestMyApp.ready();
        prefs = (PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first-start dialog appear before it is confirmed.
        idle();
        // The user agreed to data collection at the first start.
        ShadowDialog.getLatestDialog().findViewById(com.lordavia.userdatacollection.core.R.id.btn_confirm).performClick();
        TestMyApp.click(main.findViewById(R.id.setting));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a row of the settings tab and starts the screen it opens. */
    private Activity open(int row) throws Exception {
        // Reselects the settings tab first, so the row is on screen even after earlier steps left
        // another tab.
        TestMyApp.click(main.findViewById(R.id.setting));
        TestMyApp.click(main.findViewById(row));
        return follow(main);
    }

    /**
     * Builds and sets up the activity named by the next started intent and passes it that intent.
     * If nothing was started, next is null and the call throws.
     */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the most recent toast, so it must run before any later toast replaces it.
     */
    private void assertToast(int resId) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentListedAsOnesOwnAndItsReplyMarkedUntilRead() throws Exception {
        Activity screen = open(R.id.advice_problem);
        // Submitting the empty form only toasts the empty-feedback note.
        TestMyApp.click(screen.findViewById(R.id.problem_submit));
        assertToast(R.string.note_feedback_empty);

        // Adapter positions 1 and 2 hold the two text fields. The first becomes the listed
        // content, and the second is sent as particulars, as the assertions below check.
        RecyclerView form = screen.findViewById(R.id.problem_form);
        ((EditText) form.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.advice_content)).setText("Crash on start");
        ((EditText) form.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.advice_content)).setText("After the splash");
        TestMyApp.click(screen.findViewById(R.id.problem_submit));
        final RecyclerView list = screen.findViewById(R.id.feedback_list);
        TestMyApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        assertToast(R.string.note_feedback_sent);
        assertEquals("Crash on start", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // The last recorded map is the feedback just sent, and changing it changes what the server
        // returns next.
        Map<String, Object> sent = StandInServer.feedbacks.get(StandInServer.feedbacks.size() - 1);
        assertEquals("After the splash", sent.get("particulars"));

        // The server replies; the list marks it until the user opens it.
        sent.put("replyState", 1);
        // Reopening the screen refetches the list, so the reply state set above is seen.
        final Activity again = open(R.id.advice_problem);
        final RecyclerView replied = again.findViewById(R.id.feedback_list);
        TestMyApp.waitFor(() -> again.findViewById(R.id.feedback_dot).isShown() && replied.getAdapter().getItemCount() > 0);
        idle();
        // The replied row carries its own marker alongside the screen-level dot.
        assertTrue(replied.getChildAt(0).findViewById(R.id.islook).isShown());
        TestMyApp.click(replied.getChildAt(0));
        TestMyApp.waitFor(() -> !again.findViewById(R.id.feedback_dot).isShown());
        // Opening the row records it as read on the server.
        assertEquals(1, sent.get("readState"));
    }

    @Test
    public void clearHistoryEmptiesItAfterConfirmingAndSaysSoWhenThereIsNone() {
        // With no history, tapping clear toasts instead of confirming. The latest dialog is still
        // the consent one dismissed at start, so no confirm dialog opened.
        TestMyApp.click(main.findViewById(R.id.tv_empty_history));
        assertToast(R.string.history_is_empty);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Marking the app as rated keeps the rate prompt out of this translation, since the prompt
        // test shows it otherwise appears.
        prefs.putBoolean("KEY_IS_COMMENTED", true);
        TestMyApp.click(main.findViewById(R.id.home));
        ((EditText) main.findViewById(R.id.edit_src)).setText("ཐུགས་རྗེ་ཆེ།");
        TestMyApp.click(main.findViewById(R.id.btn_translate));
        TestMyApp.waitFor(() -> "谢谢".equals(text(main, R.id.tv_target)));
        HistoryRepository histories = WallF.<HistoryRepository>serviceRef("HISTORY_SERVICE").get();
        assertEquals(1, histories.getAllHistories().toBlocking().first().size());

        TestMyApp.click(main.findViewById(R.id.setting));
        TestMyApp.click(main.findViewById(R.id.tv_empty_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertToast(R.string.empty_history_success);
        assertTrue(histories.getAllHistories().toBlocking().first().isEmpty());
    }

    /** Starts the app from its launcher, as a new day's or the same day's first start. */
    private Class<?> coldStart() throws Exception {
        // Permissions are granted before the splash starts. Idling seven seconds then lets its
        // delayed hand-off run, and the class it started is returned for comparison.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the points page, taps check-in and closes the dialog it shows, returning the page for
     * reading.
     */
    private Activity signIn() throws Exception {
        Activity score = open(R.id.my_score);
        TestMyApp.click(score.findViewById(R.id.score_sign_in_click));
        ShadowDialog.getLatestDialog().findViewById(R.id.score_dialog_sign_in_close).performClick();
        return score;
    }

    @Test
    public void dailyCheckInAddsPointsOnceADay() throws Exception {
        Activity score = signIn();
        // The first check-in gives 100 points and a one-day streak.
        assertEquals("100", text(score, R.id.score_score));
        assertEquals("1", text(score, R.id.score_day));
        // A second check-in on the same day only toasts and leaves the points at 100.
        TestMyApp.click(score.findViewById(R.id.score_sign_in_click));
        assertToast(R.string.score_signed_in);
        assertEquals("100", text(score, R.id.score_score));

        // The day's first start opens the daily card and makes check-in possible again.
        assertSame(com.lordavia.tibeticenglish.CalendarActivity.class, coldStart());
        score = signIn();
        assertEquals("200", text(score, R.id.score_score));
        assertEquals("2", text(score, R.id.score_day));

        // A second start on the same day goes straight to the main screen, and the check-in
        // control reads as already done.
        assertSame(MainActivity.class, coldStart());
        assertEquals(app.getString(R.string.score_alsign_in), text(open(R.id.my_score), R.id.score_sign_in_click));
    }

    /** Taps an item to buy and confirms. */
    private void buy(Activity score, int item) {
        TestMyApp.click(score.findViewById(item));
        // Confirms the purchase in the dialog, then idles so the page can refresh its labels.
        ShadowDialog.getLatestDialog().findViewById(R.id.score_use_dialog_confirm).performClick();
        idle();
    }

    @Test
    public void pointsBuyACardAWordCreditAndVoiceButNotWithoutEnough() throws Exception {
        // Starting from 540 points, the card, word and voice purchases together use them all,
        // ending at 0 as asserted below.
        prefs.putInt("score_score", 540);
        Activity score = open(R.id.my_score);
        buy(score, R.id.score_use_card);
        assertEquals("11/47", text(score, R.id.score_use_card));
        // Buying a card shows its image in a dialog, which is dismissed before the next purchase.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.view_image).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        buy(score, R.id.score_use_word);
        assertEquals("1" + app.getString(R.string.score_word_unit), text(score, R.id.score_use_word));
        buy(score, R.id.score_use_voice);
        assertToast(R.string.score_use_success);
        assertEquals(app.getString(R.string.score_get_skilled), text(score, R.id.score_use_voice));
        assertEquals("0", text(score, R.id.score_score));

        // With 0 points a word purchase fails, and both the credit shown and the stored score stay
        // unchanged.
        buy(score, R.id.score_use_word);
        assertToast(R.string.score_use_fail);
        assertEquals("1" + app.getString(R.string.score_word_unit), text(score, R.id.score_use_word));
        assertEquals(0, prefs.getInt("score_score", -1));
    }

    @Test
    public void switchingTheDisplayLanguageRestartsTheAppInIt() throws Exception {
        Activity languages = open(R.id.language);
        RecyclerView list = languages.findViewById(R.id.lang_list);
        // Row 1 selects Chinese, stored as zh. The screen finishes and restarts the app with
        // FLAG_ACTIVITY_CLEAR_TASK.
        TestMyApp.click(list.getChildAt(1));
        assertEquals("zh", prefs.getString("language", "default"));
        assertTrue(languages.isFinishing());
        Intent restart = shadowOf(languages).peekNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Following the restart intent builds the new main screen. Its help label is compared with
        // the string resolved under a Chinese-locale configuration.
        Activity restarted = follow(languages);
        TestMyApp.click(restarted.findViewById(R.id.setting));
        Configuration chinese = new Configuration();
        chinese.setLocale(Locale.CHINESE);
        assertEquals(app.createConfigurationContext(chinese).getString(R.string.help), text(restarted, R.id.help));
    }

    @Test
    public void ratePromptShowsUntilRatedAndGoNowOpensTheMarket() {
        TestMyApp.click(main.findViewById(R.id.home));
        ((EditText) main.findViewById(R.id.edit_src)).setText("");
        TestMyApp.click(main.findViewById(R.id.btn_translate));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_goto_comment), ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        // Declining only closes the prompt, and the next translate shows it again.
        TestMyApp.click(prompt.findViewById(R.id.btn_negative));
        assertFalse(prompt.isShowing());

        TestMyApp.click(main.findViewById(R.id.btn_translate));
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Going now starts a view intent whose data ends with this package's id and stores the
        // rated flag.
        TestMyApp.click(prompt.findViewById(R.id.btn_positive));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().endsWith("id=" + app.getPackageName()));
        assertTrue(prefs.getBoolean("KEY_IS_COMMENTED", false));

        TestMyApp.click(main.findViewById(R.id.btn_translate));
        // Once rated, no new dialog is created, so the latest one is the closed prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void aPhraseOpenWhileTheScreenRotatesClosesWithoutTheRatePrompt() {
        TestMyApp.click(main.findViewById(R.id.home));
        ((ListView) main.findViewById(R.id.translate_list_history)).performItemClick(null, 1, 1);
        idle();
        Dialog phrase = ShadowDialog.getLatestDialog();
        assertTrue(phrase.isShowing());
        main.recreate();
        idle();
        assertFalse(phrase.isShowing());
    }

    @Test
    public void helpCopiesTheWeChatIdAndOpensTheQqGroup() throws Exception {
        Activity help = open(R.id.help);
        // Copying puts the id from HelpActivity on the clipboard and toasts.
        TestMyApp.click(help.findViewById(R.id.join_us_wx));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HelpActivity.wxPublicId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertToast(R.string.copy_bizpro_success);

        TestMyApp.click(help.findViewById(R.id.join_us_qq));
        // The group link is started as an intent whose data uses the mqqopensdkapi scheme and
        // carries the group key.
        Intent qq = shadowOf(help).getNextStartedActivity();
        assertEquals("mqqopensdkapi", qq.getData().getScheme());
        assertTrue(qq.getDataString().contains(ShareUtil.QQ_GROUP_KEY));
        // Without the QQ app nothing can open it.
        shadowOf(app).checkActivities(true);
        TestMyApp.click(help.findViewById(R.id.join_us_qq));
        assertToast(R.string.note_no_qq);
    }

    @Test
    public void offlineTheAgreementRowsOpenTheirOwnBundledPages() throws Exception {
        // With no active network, each agreement row loads its page from the app's assets.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView agreement = open(R.id.tv_user_agreement).findViewById(R.id.webview);
        assertEquals("file:///android_asset/user_agreement/useragreement.html", shadowOf(agreement).getLastLoadedUrl());
        WebView privacy = open(R.id.tv_privacy_agreement).findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy_policy/privacy_policy_cn.html", shadowOf(privacy).getLastLoadedUrl());
    }

    @Test
    public void consentRowAsksAgainOnceCollectionWasRefused() {
        // Stores a refusal in the consent preferences, so the consent row opens a fresh dialog
        // rather than the one shown at start.
        app.getSharedPreferences("udc_default_prefers", Context.MODE_PRIVATE).edit().putBoolean("user_has_agreed", false).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.ll_consent).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginOpensRegister() throws Exception {
        // The login screen is built directly, not reached through settings.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestMyApp.click(login.findViewById(R.id.user_register));
        assertSame(RegisterActivity.class, follow(login).getClass());
    }

    @Test
    public void synthesisScreenOpensWithItsLayout() {
        // Builds the synthesis screen directly and checks that its text view is shown.
        Activity synth = Robolectric.buildActivity(com.lordavia.voicesynthesis.BaseActivity.class).setup().get();
        assertTrue(synth.findViewById(R.id.showText).isShown());
    }
}
