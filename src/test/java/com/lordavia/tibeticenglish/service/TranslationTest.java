/*
 * Drives translation through the services WallF hands out after TestMyApp.ready.
 * TestMyApp.translate returns either a TranslateResult or a Throwable. The history, card and
 * phrase repositories are read through their Observables, blocking on the first emission. The
 * tests use language 0 with 1 and 2, so Tibetan text is paired with Chinese and English. One test
 * points StandInServer at port 1 and puts TestMyApp.port back afterwards; the others check the
 * recorded history, starring into group 1, moving and deleting cards and groups, and saved
 * phrases.
 */
package com.lordavia.tibeticenglish.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordavia.common.TestMyApp;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.engine.PhraseRepository;
import com.lordavia.tibeticenglish.engine.TranslateRepository;
import com.lordavia.wallf.WallF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.observers.TestSubscriber;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    private HistoryRepository histories;
    private CardRepository cards;

    @Before
    public void startApp() {
        TestMyApp.ready();
        histories = WallF.<HistoryRepository>serviceRef("HISTORY_SERVICE").get();
        // The card repository is registered under CARD_GROUP_SERVICE, not under its own name.
        cards = WallF.<CardRepository>serviceRef("CARD_GROUP_SERVICE").get();
    }

    private String translated(String text, int srcLang, int dstLang) {
        Object outcome = TestMyApp.translate(text, srcLang, dstLang);
        // The outcome's text is the failure message, so a Throwable shows up in the report.
        assertTrue(String.valueOf(outcome), outcome instanceof TranslateResult);
        return ((TranslateResult) outcome).getDstText();
    }

    private static <T> T first(Observable<T> observable) {
        // Blocks until the first item arrives; each repository call here hands back its whole
        // result in that one item.
        return observable.toBlocking().first();
    }

    @Test
    public void tibetanTranslatesToChineseAndEnglishAndBecomesHistory() {
        assertEquals("你好", translated("བཀྲ་ཤིས་བདེ་ལེགས།", 0, 1));
        assertEquals("Thank you", translated("ཐུགས་རྗེ་ཆེ།", 0, 2));

        List<History> list = first(histories.getAllHistories());
        assertEquals(2, list.size());
        // Newest first: the second translation is at index 0 and the first at index 1.
        assertEquals("Thank you", list.get(0).getDstText());
        assertEquals("བཀྲ་ཤིས་བདེ་ལེགས།", list.get(1).getSrcText());

        // The translator chain ends its stream with the result alone.
        TranslateParams params = new TranslateParams();
        params.setSrcText("ཐུགས་རྗེ་ཆེ།");
        params.setSrcLang(0);
        params.setDstLang(2);
        TestSubscriber<TranslateResult> chain = new TestSubscriber<>();
        // unsafeSubscribe hands events straight to the TestSubscriber, so its checks see the
        // chain's own completion and its single result.
        WallF.<TranslateRepository>serviceRef("TRANSLATION_SERVICE").get().translate(params).unsafeSubscribe(chain);
        chain.assertNoErrors();
        chain.assertCompleted();
        assertEquals("Thank you", chain.getOnNextEvents().get(0).getDstText());
    }

    @Test
    public void chineseAndEnglishTranslateToTibetan() {
        assertEquals("ཐུགས་རྗེ་ཆེ།", translated("谢谢", 1, 0));
        assertEquals("བཀྲ་ཤིས་བདེ་ལེགས།", translated("Hello", 2, 0));
    }

    @Test
    public void noSiteAnsweringReachesTheCallbackAsAnError() {
        // Through port 1 the request gets no answer, and the failure arrives as a Throwable
        // instead of a result.
        StandInServer.useProxy(1);
        try {
            assertTrue(TestMyApp.translate("谢谢", 1, 0) instanceof Throwable);
        } finally {
            // Restored in finally so later tests translate normally even if the assertion fails.
            StandInServer.useProxy(TestMyApp.port);
        }
        // A failed translation leaves no history behind.
        assertTrue(first(histories.getAllHistories()).isEmpty());
    }

    @Test
    public void starringAHistoryPutsItInTheFavouritesAndUnstarringTakesItOut() {
        translated("谢谢", 1, 2);
        History history = first(histories.getAllHistories()).get(0);

        first(cards.starHistory(history));
        assertTrue(first(histories.getAllHistories()).get(0).isFavorite());
        // Starring files a card under group 1; unstarring removes it again.
        assertEquals(1, first(cards.getCardGroup(1)).getCards().size());

        first(cards.unstarHistory(history));
        assertFalse(first(histories.getAllHistories()).get(0).isFavorite());
        assertTrue(first(cards.getCardGroup(1)).getCards().isEmpty());
    }

    @Test
    public void groupsTakeHistoriesMoveRenameAndDeleteWithTheirCards() {
        translated("谢谢", 1, 2);
        translated("再见", 1, 2);
        List<History> list = first(histories.getAllHistories());
        CardGroup travel = first(cards.createCardGroup("travel"));

        List<Card> added = first(cards.addHistoriesToGroup(list, travel));
        assertEquals(2, added.size());
        // Adding a history to any group also marks it as a favourite.
        assertTrue(first(histories.getAllHistories()).get(1).isFavorite());

        CardGroup favorites = first(cards.getCardGroup(1));
        // Moving one of the two cards into group 1 leaves exactly one card there.
        first(cards.moveCardsToGroup(Collections.singletonList(added.get(0)), favorites));
        assertEquals(1, first(cards.getCardGroup(1)).getCards().size());

        travel.setName("trip");
        first(cards.updateCardGroup(travel));
        CardGroup trip = first(cards.getCardGroup(travel.getId()));
        assertEquals("trip", trip.getName());

        first(cards.deleteCardGroup(trip));
        assertEquals(1, first(cards.getCardGroups(0)).size());
        List<History> after = first(histories.getAllHistories());
        // Deleting the trip group takes its remaining card with it, so of the two histories only
        // the one whose card moved to group 1 is still starred, and their flags differ.
        assertTrue(after.get(0).isFavorite() != after.get(1).isFavorite());
    }

    @Test
    public void savedPhrasesAreListed() {
        PhraseRepository phrases = WallF.<PhraseRepository>serviceRef("PHRASE_SERVICE").get();
        Phrase phrase = new Phrase();
        phrase.setSrcLang(1);
        phrase.setSrcTxt("谢谢");
        phrase.setDstLang(0);
        phrase.setDstTxt("ཐུགས་རྗེ་ཆེ།");
        first(phrases.savePhrases(Collections.singletonList(phrase)));
        assertEquals("ཐུགས་རྗེ་ཆེ།", first(phrases.getAllPhrases()).get(0).getDstTxt());
    }
}
