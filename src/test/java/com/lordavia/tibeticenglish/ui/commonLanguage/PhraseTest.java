/*
 * Checks the common phrases against a MainActivity that each test builds and then waits on until
 * the list under the translate box has rows. The preset import is checked through the PRE_DEFAULT
 * flag and the stored count; a second MainActivity then shows that nothing is imported twice.
 * Tapping row 0 of that list opens PhraseActivity, and the other rows open the PhraseDialog
 * fragment, whose buttons copy, play a raw clip, speak through TextToSpeech and share through
 * ShareActivity.
 */
package com.lordavia.tibeticenglish.ui.commonLanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.common.TestMyApp;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.engine.PhraseRepository;
import com.lordavia.tibeticenglish.ui.setting.ShareActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.xiaomi.tibeticenglish2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * The common phrases: the preset import, the list under the translate box, the phrase screen and
 * the phrase dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PhraseTest {
    private Context app;
    private MainActivity main;

    @Before
    public void startApp() {
        TestMyApp.ready();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows appear only after the background import, so without this wait tapRow would hit an
        // empty list.
        TestMyApp.waitFor(() -> ((ListView) main.findViewById(R.id.translate_list_history)).getCount() > 0);
    }

    private static List<Phrase> storedPhrases() {
        // The lambda cannot assign a local, so the list goes into a one-slot array; it is there
        // only if the Observable emits during subscribe.
        final Object[] phrases = new Object[1];
        WallF.<PhraseRepository>serviceRef("PHRASE_SERVICE").get().getAllPhrases().subscribe(list -> phrases[0] = list);
        return (List<Phrase>) phrases[0];
    }

    /** Taps a row of the list under the translate box (row 0 is the phrases' title); the dialog it opens. */
    private Dialog tapRow(int position) {
        ((ListView) main.findViewById(R.id.translate_list_history)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("PhraseDialog");
        // Null when the tap opened no PhraseDialog.
        return dialog != null ? ((DialogFragment) dialog).getDialog() : null;
    }

    /** The next screen MainActivity started (its permission request aside). */
    private Intent started() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Skips started intents that have no component, such as the permission request, until the
        // screen's own intent is reached.
        while (intent.getComponent() == null) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartImportsThePresetOnce() throws Exception {
        // The flag is set once the import is done; until then the stored count is incomplete.
        TestMyApp.waitFor(() -> app.getSharedPreferences("PRE_DEFAULT", 0).getBoolean("presetLanguages", false));
        List<Phrase> phrases = storedPhrases();
        // The preset holds 29 phrases; the first has a Chinese source, target language 0 and
        // English as its other text.
        assertEquals(29, phrases.size());
        assertEquals("你好", phrases.get(0).getSrcTxt());
        assertEquals(0, phrases.get(0).getDstLang());
        assertEquals("Hello", phrases.get(0).getOtherText());
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The queue the import would go through runs one task at a time.
        final boolean[] queued = new boolean[1];
        // The background queue runs one task at a time, so once this marker has run, any import
        // queued by the second start has run too, and the count still being 29 shows that nothing
        // was added.
        second.runInBackground(() -> queued[0] = true);
        TestMyApp.waitFor(() -> queued[0]);
        assertEquals(29, storedPhrases().size());
    }

    @Test
    public void phraseScreenListsThem() {
        // Row 0 is the title, so the tap starts PhraseActivity instead of opening a dialog.
        tapRow(0);
        Activity screen = Robolectric.buildActivity(PhraseActivity.class, started()).setup().get();
        RecyclerView list = screen.findViewById(R.id.phrase_recyclerView);
        assertEquals(29, list.getAdapter().getItemCount());
        // The second phrase in the list; tapping it opens a dialog whose other-language row reads
        // Good morning.
        assertEquals("早上好", ((TextView) list.getChildAt(1).findViewById(R.id.tv_src)).getText().toString());
        TestMyApp.click(list.getChildAt(1).findViewById(R.id.item_body));
        assertEquals("Good morning", text(ShadowDialog.getLatestDialog(), R.id.tv_oth));
    }

    @Test
    public void dialogCopiesARow() {
        // Row 2 holds the second phrase, because row 0 is the title.
        Dialog dialog = tapRow(2);
        assertEquals("早上好", text(dialog, R.id.tv_src));
        // Copy puts the other-language text, not the source, on the clipboard and then closes the
        // dialog.
        dialog.findViewById(R.id.obtn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Good morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogPlaysTheTargetClipAndSpeaksTheSource() {
        // Gives every media source a 500 ms duration with no preparation delay, so the clip can
        // prepare and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Keeps the shadow of the player the dialog creates, so its source and state can be read.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Dialog dialog = tapRow(3);
        dialog.findViewById(R.id.btn_voice).performClick();
        assertEquals(R.raw.boy_3, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // The source-voice button first stops the clip, then speaks the source text; init success
        // is reported by hand before the spoken text is read.
        dialog.findViewById(R.id.cbtn_voice).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player[0].getState());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("晚安", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void dialogSharesTheTargetAndTheOtherRow() {
        tapRow(1).findViewById(R.id.btn_share).performClick();
        Intent share = started();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Each share line is the language name, a colon and two spaces, then the text; the main
        // share sends the Tibetan target as dec.
        assertEquals("Chinese:  你好", share.getStringExtra("src"));
        assertEquals("Tibetan:  བཀྲ་ཤིས་བདེ་ལེགས།", share.getStringExtra("dec"));

        tapRow(1).findViewById(R.id.obtn_share).performClick();
        share = started();
        // The other-row share sends the English row as dec instead.
        assertEquals("English:  Hello", share.getStringExtra("dec"));
        Activity sharing = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        // ShareActivity joins src and dec with a newline into the EXTRA_TEXT of the intent wrapped
        // in the chooser.
        assertEquals("Chinese:  你好\nEnglish:  Hello",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
