/*
 * Drives the translate tab, the quick-translate screen and the daily card's share flow under
 * Robolectric. Each test fetches the preference service before any screen exists. Screens are
 * opened directly or by replaying the next started intent, and the language picker is completed by
 * hand by passing its result back to the caller with receiveResult. Points and word credits are
 * seeded and checked in preferences to cover paid translation. After each test the static
 * ScoreActivity.pendingSource is reset to 0 so its value does not carry into later tests.
 */
package com.lordavia.tibeticenglish.ui.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.common.TestMyApp;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.QuickActivity;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.ui.setting.ScoreActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The translate tab of the main screen, its result actions, the quick translate screen and the
 * daily card's share task.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatePageTest {
    private Context app;
    private PreferenceService preferences;
    private Activity main;

    @Before
    public void startApp() {
        TestMyApp.ready();
        app = RuntimeEnvironment.getApplication();
        // The same preference service the app uses, so stored points and credits are shared with
        // the screens.
        preferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
    }

    @After
    public void clearScoreTask() {
        ScoreActivity.pendingSource = 0;
    }

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the history list under the translate box has loaded its items.
        TestMyApp.waitFor(() -> list().getCount() > 0);
    }

    private ListView list() {
        return main.findViewById(R.id.translate_list_history);
    }

    private TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The next screen the activity started, as Android would start it (permission requests aside). */
    private static Activity next(Activity from) throws Exception {
        // Intents with no component are skipped until an explicit one is found. If the queue runs
        // out, intent becomes null and the loop throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the language picker from a spinner, taps a row and hands the answer back. */
    private static Intent pickIn(Activity screen, int spinner, int row) throws Exception {
        TestMyApp.click(screen.findViewById(spinner));
        Activity picker = next(screen);
        ((RecyclerView) picker.findViewById(R.id.lang_list)).getChildAt(row).performClick();
        assertTrue(picker.isFinishing());
        Intent answer = shadowOf(picker).getResultIntent();
        // Delivers the picker's result to the caller as if it had returned, then idles so the
        // caller applies the new language.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private Intent pick(int spinner, int row) throws Exception {
        return pickIn(main, spinner, row);
    }

    private void tapTranslate(CharSequence source) {
        ((EditText) main.findViewById(R.id.edit_src)).setText(source);
        TestMyApp.click(main.findViewById(R.id.btn_translate));
        // The progress view being gone marks the translation as finished.
        TestMyApp.waitFor(() -> main.findViewById(R.id.ps_translate).getVisibility() == View.GONE);
    }

    private void translateChineseToEnglish(String source) throws Exception {
        openMain();
        // Source row 1 is Chinese, the language named in the returned extra. Target row 2 becomes
        // English, as the labels asserted later show.
        assertEquals("Chinese", pick(R.id.spinner_src, 1).getStringExtra("EXTRA_LANG_SELECTED"));
        pick(R.id.spinner_target, 2);
        tapTranslate(source);
    }

    @Test
    public void translatesFromThePageIntoTheListBelow() throws Exception {
        translateChineseToEnglish("谢谢");
        assertEquals(app.getString(R.string.lang_zh), text(main, R.id.tv_src).getText().toString());
        assertEquals(app.getString(R.string.lang_en), text(main, R.id.tv_target1).getText().toString());
        // The chosen source is also saved, as index 1 under src_lang.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("src_lang", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_target).getVisibility());
        assertEquals("Thank you", text(main, R.id.tv_target).getText().toString());
        // Row 1 turns into a history item, view type 1, once the new translation is listed.
        TestMyApp.waitFor(() -> list().getAdapter().getItemViewType(1) == 1);
        History history = (History) list().getAdapter().getItem(1);
        assertEquals("谢谢", history.getSrcText());
        assertEquals("Thank you", history.getDstText());
    }

    @Test
    public void emptyInputAnswersWithItsNote() {
        // With another source than Tibetan the box starts empty.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("src_lang", 2).commit();
        openMain();
        // The button stays enabled with empty input, and tapping it shows the note in a snackbar
        // instead of a result.
        assertTrue(main.findViewById(R.id.btn_translate).isEnabled());
        TestMyApp.click(main.findViewById(R.id.btn_translate));
        TextView note = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.note_no_source), note.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_target).getVisibility());
    }

    @Test
    public void sameLanguageOnBothSidesEchoesTheText() throws Exception {
        openMain();
        // Target row 0 is Tibetan, the same as the default source, so the text is echoed without
        // its surrounding spaces.
        pick(R.id.spinner_target, 0);
        tapTranslate("  ཐུགས་རྗེ་ཆེ། ");
        assertEquals("ཐུགས་རྗེ་ཆེ།", text(main, R.id.tv_target).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_target).getVisibility());
    }

    @Test
    public void longTibetanTakesACreditOrPointsAndRefusesWithout() {
        openMain();
        String longText = "ཐུགས་རྗེ་ཆེ།ཐུགས་རྗེ་ཆེ།ཐུགས་རྗེ་ཆེ།";
        // Three repeated phrases, with no credit and no points, are refused with the
        // lack-of-points toast and no result.
        tapTranslate(longText);
        assertEquals(app.getString(R.string.score_lack_score), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.tv_target).getVisibility());

        // With one word credit and 25 points, the credit pays for the same text, so the credit
        // drops to 0 and the points stay at 25.
        preferences.putInt("score_use_word", 1);
        preferences.putInt("score_score", 25);
        tapTranslate(longText);
        assertEquals("谢谢谢谢谢谢", text(main, R.id.tv_target).getText().toString());
        assertEquals(0, preferences.getInt("score_use_word", -1));
        assertEquals(25, preferences.getInt("score_score", 0));

        // Four phrases with no credit left cost points instead: 25 drops to 5, so 20 are taken.
        tapTranslate(longText + "ཐུགས་རྗེ་ཆེ།");
        assertEquals("谢谢谢谢谢谢谢谢", text(main, R.id.tv_target).getText().toString());
        assertEquals(5, preferences.getInt("score_score", 0));
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() throws Exception {
        translateChineseToEnglish("早上好");
        TestMyApp.click(main.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip holds the translation, not the source text.
        assertEquals("Good morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void speakHandsTheResultToTheSpeechEngine() throws Exception {
        translateChineseToEnglish("晚安");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_voice).getVisibility());
        TestMyApp.click(main.findViewById(R.id.btn_voice));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine reports it is ready; speech waits for that.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Speech only starts after onInit reports success, so the spoken text is checked after
        // that call.
        assertEquals("Good night", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void dailyCardShareSetsTheScoreTask() throws Exception {
        openMain();
        // Goes from the points icon to the points page, then to the daily card.
        TestMyApp.click(main.findViewById(R.id.ic_score_system));
        Activity score = next(main);
        TestMyApp.click(score.findViewById(R.id.score_go_card));
        Activity card = next(score);
        TestMyApp.click(card.findViewById(R.id.calendar_share));
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser and records the share task as 1 under score_get_card.
        assertEquals(1, preferences.getInt("score_get_card", 0));
        // Closing goes back to the score page.
        shadowOf(card).clearNextStartedActivities();
        TestMyApp.click(card.findViewById(R.id.calendar_close));
        assertTrue(card.isFinishing());
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void quickTranslateFromItsShortcutHandsOverToTheTranslatePage() throws Exception {
        // The launcher's shortcut, as the manifest gives it.
        int shortcuts = app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, SplashActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = app.getResources().getXml(shortcuts);
        // Advances the parser to the first intent tag in the shortcut XML.
        while (!"intent".equals(xml.getName())) {
            xml.next();
        }
        // Builds the same intent the launcher would, from the tag's android:action and
        // android:targetClass attributes.
        Intent shortcut = new Intent(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "action"))
                .setClassName(app, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass"));
        QuickActivity quick = Robolectric.buildActivity(QuickActivity.class, shortcut).setup().get();
        // The shortcut targets the quick-translate screen.
        assertEquals(QuickActivity.class.getName(), quick.getIntent().getComponent().getClassName());
        ((EditText) quick.findViewById(R.id.quick_edit_search)).setText("你好");
        // Chinese on both sides: the text is echoed.
        pickIn(quick, R.id.quick_spinner_src, 1);
        quick.findViewById(R.id.quick_image_search).performClick();
        assertEquals("你好", text(quick, R.id.quick_translate_result).getText().toString());
        // Switching the target to row 0, Tibetan, makes the next search translate instead of echo.
        pickIn(quick, R.id.quick_spinner_target, 0);
        quick.findViewById(R.id.quick_image_search).performClick();
        // The search icon is waited on until visible before the result is read.
        TestMyApp.waitFor(() -> quick.findViewById(R.id.quick_image_search).getVisibility() == View.VISIBLE);
        assertEquals("བཀྲ་ཤིས་བདེ་ལེགས།", text(quick, R.id.quick_translate_result).getText().toString());

        // Tapping the result finishes the quick screen and starts the main screen with the source
        // and its translation.
        quick.findViewById(R.id.quick_result).performClick();
        assertTrue(quick.isFinishing());
        main = next(quick);
        // Idles so the main screen fills its text fields before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", text(main, R.id.edit_src).getText().toString());
        assertEquals("བཀྲ་ཤིས་བདེ་ལེགས།", text(main, R.id.tv_target).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_target).getVisibility());
        // The voice button stays hidden for this Tibetan result.
        assertEquals(View.GONE, main.findViewById(R.id.btn_voice).getVisibility());
    }
}
