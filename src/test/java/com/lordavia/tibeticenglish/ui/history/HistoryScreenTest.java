/*
 * Before each test, three translations go through TestMyApp.translate and MainActivity is built,
 * so the history holds 你好, 再见 and 谢谢, newest first. The tests reach HistorysActivity from the
 * settings tab or the translate page's list, build it from the started intent and wait for its
 * rows. They then drive search, edit mode with checked rows, deletion and adding to a group
 * through confirmed dialogs, the row star and the card dialog. The static helpers are public, and
 * stored reads HISTORY_SERVICE directly so the store can be checked apart from what the screen
 * shows.
 */
package com.lordavia.tibeticenglish.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.common.TestMyApp;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.ui.translate.FullScreenActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.xiaomi.tibeticenglish2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The history screen as the settings page's history row and the translate page's list title open
 * it, over histories the app translated through the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    private MainActivity main;
    private Activity screen;
    private ListView list;

    @Before
    public void start() {
        TestMyApp.ready();
        // The order sets the rows: newest first puts 你好 at row 0, 再见 at row 1 and 谢谢 at row 2, and
        // the row indexes in the tests depend on that.
        translate("谢谢", 1, 2);
        translate("再见", 1, 2);
        translate("你好", 1, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Translates through the app's task queue, as the translate page does. */
    public static void translate(String text, int srcLang, int dstLang) {
        Object outcome = TestMyApp.translate(text, srcLang, dstLang);
        assertTrue(String.valueOf(outcome), outcome instanceof TranslateResult);
    }

    /** Opens the history screen from the settings page's history row. */
    public static Activity openHistory(MainActivity main) {
        TestMyApp.click(main.findViewById(R.id.setting));
        // The history row is on the settings tab, so the tab is clicked first.
        TestMyApp.click(main.findViewById(R.id.history));
        return follow(main);
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started screen is HistorysActivity.
        assertEquals(HistorysActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HistorysActivity.class, next).setup().get();
        final ListView list = screen.findViewById(R.id.list_history);
        // The screen loads its rows in the background; returning before any arrive would leave the
        // tests reading an empty list.
        TestMyApp.waitFor(() -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /** A tap on a list row; tapping a bare view first clears the app's 600 ms double-tap guard. */
    public static void tapRow(ListView list, int position) {
        TestMyApp.click(new View(list.getContext()));
        shadowOf(list).performItemClick(position);
        // Idling runs whatever the item click posted to the main looper before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog on show. */
    public static void confirm() {
        // button1 is the dialog's positive button.
        TestMyApp.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    private void open() {
        screen = openHistory(main);
        list = screen.findViewById(R.id.list_history);
    }

    private void tap(int id) {
        TestMyApp.click(screen.findViewById(id));
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        // Reads adapter items instead of views, so rows that are not laid out are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((History) list.getAdapter().getItem(i)).getSrcText());
        }
        return texts;
    }

    /** Source texts in the store, and whether each is starred. */
    public static List<String> stored() {
        List<String> texts = new ArrayList<>();
        for (History history : WallF.<HistoryRepository>serviceRef("HISTORY_SERVICE").get().getAllHistories().toBlocking().first()) {
            // A trailing "*" marks a starred history, e.g. "谢谢*".
            texts.add(history.getSrcText() + (history.isFavorite() ? "*" : ""));
        }
        return texts;
    }

    /** Types "good" into the search box: only 再见 (Goodbye) matches. */
    private void searchGood() {
        tap(R.id.history_search);
        ((EditText) screen.findViewById(R.id.history_edit_search)).setText("good");
        // Filtering happens after typing, so the test waits for the count to drop to one.
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void listsTranslationsNewestFirstFromSettingsAndTranslatePage() {
        open();
        assertEquals(Arrays.asList("你好", "再见", "谢谢"), rows());
        // Row 1 shows the target text of 再见.
        assertEquals("Goodbye", ((TextView) list.getChildAt(1).findViewById(R.id.tv_dst)).getText().toString());
        tap(R.id.history_back);
        assertTrue(screen.isFinishing());

        TestMyApp.click(main.findViewById(R.id.home));
        final ListView recent = main.findViewById(R.id.translate_list_history);
        // Row 0 of the home list is its title; once row 1 holds a History, tapping the title opens
        // the history screen.
        TestMyApp.waitFor(() -> recent.getAdapter().getCount() > 1 && recent.getAdapter().getItem(1) instanceof History);
        tapRow(recent, 0);
        list = follow(main).findViewById(R.id.list_history);
        assertEquals(Arrays.asList("你好", "再见", "谢谢"), rows());
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() {
        open();
        searchGood();
        assertEquals(Arrays.asList("再见"), rows());
        tap(R.id.edit_text_clean);
        // Clearing the search brings back all three rows.
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void checkedRowsAreDeletedFromListAndStore() {
        open();
        tap(R.id.history_edit);
        tapRow(list, 0);
        // Checks rows 0 and 2, 你好 and 谢谢, so after the confirmed delete only 再见 is left in the
        // list and the store, and the bottom menu is hidden.
        tapRow(list, 2);
        tap(R.id.bottom_delete);
        confirm();
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("再见"), rows());
        assertEquals(Arrays.asList("再见"), stored());
        assertEquals(View.GONE, screen.findViewById(R.id.history_bottom_menu).getVisibility());
    }

    @Test
    public void selectAllThenDeleteEmptiesTheScreen() {
        open();
        tap(R.id.history_edit);
        tap(R.id.bottom_all);
        // After select all, the button's label switches to its unselect text.
        assertEquals(screen.getString(R.string.lang_all_unselected), ((TextView) screen.findViewById(R.id.bottom_all)).getText());
        tap(R.id.bottom_delete);
        confirm();
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nothing_at_history_).getVisibility());
        // Deleting every row also empties the store, not just the screen.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void checkedRowsAddedToAGroupBecomeStarred() {
        open();
        tap(R.id.history_edit);
        tapRow(list, 0);
        tapRow(list, 1);
        tap(R.id.bottom_add);
        final ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.group_list);
        // The group dialog loads its groups in the background; this waits for its one group before
        // tapping it.
        TestMyApp.waitFor(() -> groups.getAdapter().getCount() == 1);
        tapRow(groups, 0);
        TestMyApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Rows 0 and 1 were filed under that group, so 你好 and 再见 are now starred and 谢谢 is not.
        assertEquals(Arrays.asList("你好*", "再见*", "谢谢"), stored());
        assertTrue(((History) list.getAdapter().getItem(1)).isFavorite());
        assertEquals(View.GONE, screen.findViewById(R.id.history_bottom_menu).getVisibility());
    }

    @Test
    public void rowStarStarsAndUnstars() {
        open();
        // Row 2 is 谢谢, which is also index 2 in the store, so its star toggles that entry.
        View star = list.getChildAt(2).findViewById(R.id.btn_favorite);
        TestMyApp.click(star);
        TestMyApp.waitFor(() -> stored().get(2).equals("谢谢*"));
        TestMyApp.click(star);
        TestMyApp.waitFor(() -> stored().get(2).equals("谢谢"));
    }

    @Test
    public void cardDialogCopiesAndOpensFullScreen() {
        open();
        tapRow(list, 1);
        TestMyApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Goodbye", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestMyApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_fullscreen));
        // The full-screen button's intent carries the target text, which FullScreenActivity shows.
        Activity full = Robolectric.buildActivity(FullScreenActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Goodbye", ((TextView) full.findViewById(R.id.full_screen_text)).getText().toString());
    }

    @Test
    public void rowCheckedDuringASearchIsTheOneDeletedAfterIt() {
        open();
        searchGood();
        tap(R.id.history_edit);
        // Row 0 of the filtered list is 再见; the check stays with that history after the search is
        // cleared, so the delete removes 再见 and not whatever is at row 0 of the full list.
        tapRow(list, 0);
        tap(R.id.edit_text_clean);
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 3);
        tap(R.id.bottom_delete);
        confirm();
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("你好", "谢谢"), stored());
    }
}
