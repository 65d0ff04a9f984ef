/*
 * Drives the card-groups tab under Robolectric. Each test starts with two stored translations and
 * the tab showing a single row, the favourites group. It then creates a group named travel, fills
 * it from the history screen, and checks the tab, the review stack and the card repository.
 * Helpers index the live ListView children, so row 0 is favourites and the new group is row 1.
 * Repository reads block on the first emission to compare stored state with the screen, and
 * waitFor absorbs asynchronous reloads before each assertion.
 */
package com.lordavia.tibeticenglish.ui.review;

import static com.lordavia.tibeticenglish.ui.history.HistoryScreenTest.confirm;
import static com.lordavia.tibeticenglish.ui.history.HistoryScreenTest.stored;
import static com.lordavia.tibeticenglish.ui.history.HistoryScreenTest.tapRow;
import static com.lordavia.tibeticenglish.ui.history.HistoryScreenTest.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.cards.DragCardsView;
import com.lordavia.common.TestMyApp;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.ui.history.HistoryScreenTest;
import com.lordavia.wallf.WallF;
import com.lordavia.xiaomi.tibeticenglish2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's card-groups tab, with cards added from histories the app translated.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGroupsTest {
    /**
     * Built fresh for each test after the histories exist, so the tab loads them on its first
     * setup.
     */
    private MainActivity main;
    /**
     * The tab's group list; its child views are read directly, which only matches adapter
     * positions while the list is unscrolled.
     */
    private ListView groups;

    @Before
    public void start() {
        // Prepares the test app before anything is stored; the translations below depend on it.
        TestMyApp.ready();
        // These two histories are what addAllFromHistory later turns into the travel group's two
        // cards.
        translate("谢谢", 1, 2);
        translate("再见", 1, 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the star tab; the list is looked up afterwards and the wait below lets its
        // asynchronous load show the one favourites row.
        TestMyApp.click(main.findViewById(R.id.star));
        groups = main.findViewById(R.id.group_list);
        TestMyApp.waitFor(() -> groups.getAdapter().getCount() == 1);
    }

    /**
     * Depth-first search for the first EditText under a view, returning null when the tree has
     * none. The dialogs here are searched from their decor view, so no id is needed for the text
     * box. A non-group view fails the instanceof check in the loop condition and falls through to
     * null.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Valid only while the tab holds just the favourites row, because it waits for the adapter
     * count to become exactly 2.
     */
    private void newGroup(String name) {
        TestMyApp.click(main.findViewById(R.id.btn_new_group));
        input(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        confirm();
        TestMyApp.waitFor(() -> groups.getAdapter().getCount() == 2);
    }

    /**
     * Reads the names of laid-out child rows, not adapter items, so it lists only what is on
     * screen.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            names.add(((TextView) groups.getChildAt(i).findViewById(R.id.group_name)).getText().toString());
        }
        return names;
    }

    /**
     * Taps a control with the given id inside one laid-out row, such as its rename or delete
     * button.
     */
    private void tapInRow(int position, int id) {
        TestMyApp.click(groups.getChildAt(position).findViewById(id));
    }

    /** Adds every history to the group at the given row of the add dialog, on the history screen. */
    private void addAllFromHistory(int groupRow) {
        Activity screen = HistoryScreenTest.openHistory(main);
        TestMyApp.click(screen.findViewById(R.id.history_edit));
        TestMyApp.click(screen.findViewById(R.id.bottom_all));
        TestMyApp.click(screen.findViewById(R.id.bottom_add));
        // Captured as final so the wait lambdas can poll the add dialog and its group list.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView list = dialog.findViewById(R.id.group_list);
        // The add dialog lists the same two groups as the tab, so a row index here picks the same
        // group as in the tab.
        TestMyApp.waitFor(() -> list.getAdapter().getCount() == 2);
        tapRow(list, groupRow);
        TestMyApp.waitFor(() -> !dialog.isShowing());
        // Closing the history screen and reselecting the star tab returns to the groups; the wait
        // then compares the row's count text with the string formatted for 2 cards.
        screen.finish();
        TestMyApp.click(main.findViewById(R.id.star));
        // The tab reloads its groups with their cards.
        TestMyApp.waitFor(() -> main.getString(R.string.group_card_count, 2).equals(
                ((TextView) groups.getChildAt(groupRow).findViewById(R.id.group_count)).getText().toString()));
    }

    /**
     * Reads a group's cards straight from the repository, blocking until its first emission.
     */
    private static List<Card> cards(int groupId) {
        return WallF.<CardRepository>serviceRef("CARD_GROUP_SERVICE").get().getCardGroup(groupId).toBlocking().first().getCards();
    }

    /**
     * Takes the last group from the repository's list as travel, which holds while favourites and
     * travel are the only groups.
     */
    private static int travelId() {
        List<CardGroup> all = WallF.<CardRepository>serviceRef("CARD_GROUP_SERVICE").get().getCardGroups(0).toBlocking().first();
        return all.get(all.size() - 1).getId();
    }

    /** Opens the group at the given row in the review stack; returns the text of its top card. */
    private String review(int position) {
        // Tapping a group row shows the review panel with that group's cards stacked.
        tapRow(groups, position);
        TestMyApp.waitFor(() -> main.findViewById(R.id.review_panel).getVisibility() == View.VISIBLE);
        return topCard();
    }

    /**
     * Reads the source text of the card the drag view currently has selected.
     */
    private String topCard() {
        View top = ((DragCardsView) main.findViewById(R.id.review_cards)).getSelectedView();
        return ((TextView) top.findViewById(R.id.card_src)).getText().toString();
    }

    @Test
    public void newGroupIsListedAfterTheFavourites() {
        newGroup("travel");
        // Favourites is listed first and shows no delete button.
        assertEquals(Arrays.asList(main.getString(R.string.label_favorite), "travel"), names());
        assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.group_delete).getVisibility());
    }

    @Test
    public void renameRefusesAnEmptyName() {
        newGroup("travel");
        tapInRow(1, R.id.group_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText("");
        confirm();
        // An empty name leaves the rename dialog open and keeps the old name.
        assertTrue(dialog.isShowing());
        input(dialog.getWindow().getDecorView()).setText("trip");
        confirm();
        TestMyApp.waitFor(() -> names().contains("trip"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardsAddedFromHistoryAreReviewedSwipedShownAndRemoved() {
        newGroup("travel");
        addAllFromHistory(1);
        // A trailing asterisk marks a starred history, so both are starred once added as cards.
        assertEquals(Arrays.asList("再见*", "谢谢*"), stored());

        assertEquals("再见", review(1));
        ((DragCardsView) main.findViewById(R.id.review_cards)).swipeLeft();
        // Idling for a second lets the swipe finish before the new top card is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("谢谢", topCard());
        TestMyApp.click(main.findViewById(R.id.btn_card_detail));
        // The detail dialog shows the card's translation.
        assertEquals("Thank you", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dst)).getText().toString());
        TestMyApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close));

        // Removes the card on top, 谢谢, leaving only 再见 in travel.
        TestMyApp.click(main.findViewById(R.id.btn_card_remove));
        TestMyApp.waitFor(() -> cards(travelId()).size() == 1);
        assertEquals("再见", cards(travelId()).get(0).getSrcTxt());
        // The removed card's history is no longer starred, and one tap on its star stars it again.
        TestMyApp.waitFor(() -> stored().equals(Arrays.asList("再见*", "谢谢")));
        ListView histories = HistoryScreenTest.openHistory(main).findViewById(R.id.list_history);
        // Row 1 is the 谢谢 history, matching its place in the stored order.
        TestMyApp.click(histories.getChildAt(1).findViewById(R.id.btn_favorite));
        TestMyApp.waitFor(() -> stored().equals(Arrays.asList("再见*", "谢谢*")));
    }

    @Test
    public void cardMovesToAnotherGroup() {
        newGroup("travel");
        addAllFromHistory(1);
        review(1);
        // Moves the top card, 再见, as review(1) left it.
        TestMyApp.click(main.findViewById(R.id.btn_card_move));
        final ListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.group_list);
        // The move dialog offers a single target, and tapping it puts the card into the group with
        // id 1.
        TestMyApp.waitFor(() -> targets.getAdapter().getCount() == 1);
        tapRow(targets, 0);
        TestMyApp.waitFor(() -> cards(1).size() == 1);
        assertEquals("再见", cards(1).get(0).getSrcTxt());
        assertEquals(1, cards(travelId()).size());
        // Travel keeps one card, and the stack now shows 谢谢 on top.
        TestMyApp.waitFor(() -> "谢谢".equals(topCard()));
    }

    @Test
    public void deletingAGroupDropsItsCardsAndTheirStars() {
        newGroup("travel");
        addAllFromHistory(1);
        // The id is read before deletion, because afterwards travelId would return the remaining
        // group.
        int travel = travelId();
        tapInRow(1, R.id.group_delete);
        confirm();
        TestMyApp.waitFor(() -> groups.getAdapter().getCount() == 1);
        // The deleted group's card lookup yields no cards.
        assertTrue(cards(travel).isEmpty());
        TestMyApp.waitFor(() -> stored().equals(Arrays.asList("再见", "谢谢")));
    }
}
