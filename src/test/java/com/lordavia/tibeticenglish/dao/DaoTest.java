/*
 * Exercises the SQLite DAOs directly over an AppSQLHelper built on the Robolectric application.
 * One test inserts a translate task, then updates its result and favourite flag in separate calls,
 * reads it back by id and deletes it. The other creates the favourite group twice, adds a named
 * group and files a card under it. All DAOs in a test share the same helper.
 */
package com.lordavia.tibeticenglish.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.domain.TranslateTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private AppSQLHelper helper;

    @Before
    public void openDatabase() {
        // The size checks below assume the tables hold only what each test inserts.
        helper = new AppSQLHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void taskRoundTripKeepsParamsResultAndFavorite() {
        TranslateTaskDao dao = new TranslateTaskDao(helper);
        TranslateTask task = new TranslateTask();
        TranslateParams params = new TranslateParams();
        params.setSrcText("hello");
        params.setSrcLang(2);
        params.setDstLang(1);
        task.setParams(params);
        task.setCreateTime(1000L);
        task.setFinishedStep(1);
        // The returned id is what getTranslateTask reads the task back by.
        int id = dao.insertTask(task);

        List<TranslateTask> pending = dao.getAllTasks();
        assertEquals(1, pending.size());
        // Stored before any result exists, so the task reads back with a null TranslateResult.
        assertNull(pending.get(0).getTranslateResult());

        TranslateResult result = new TranslateResult();
        result.setDstText("你好");
        result.setResult(1);
        task.setFinishedStep(3);
        task.setResult(1);
        task.setTranslateResult(result);
        // The result and the favourite flag are written by two separate updates; the read-back
        // checks that the second did not undo the first.
        dao.updateTranslateTaskResult(task);
        task.setFavorite(true);
        dao.updateFavoriteState(task);

        TranslateTask stored = dao.getTranslateTask(id);
        assertEquals("hello", stored.getParams().getSrcText());
        assertEquals(2, stored.getParams().getSrcLang());
        assertEquals("你好", stored.getTranslateResult().getDstText());
        assertEquals(3, stored.getFinishedStep());
        assertTrue(stored.isFavorite());

        dao.deleteTranslateTask(stored);
        assertTrue(dao.getAllTasks().isEmpty());
    }

    @Test
    public void favoriteGroupIsMadeOnceAndCardsFollowTheirGroup() {
        CardGroupDao groups = new CardGroupDao(helper);
        groups.initFavoriteGroup();
        // A second call must not add a row: there is still one group, and its id is FAVORITE_ID.
        groups.initFavoriteGroup();
        assertEquals(1, groups.getAllGroups().size());
        assertEquals(CardGroupDao.FAVORITE_ID, groups.getAllGroups().get(0).getId());

        CardGroup group = new CardGroup();
        group.setName("travel");
        int groupId = groups.insertCardGroup(group);

        CardDao cards = new CardDao(helper);
        Card card = new Card();
        card.setGroupId(groupId);
        card.setHistoryId(7);
        card.setSrcTxt("water");
        card.setDstTxt("水");
        cards.insertCard(card);

        assertEquals("water", cards.findCardWithHistoryId(7).getSrcTxt());
        // With -1 as the second argument, the card is listed under its own group and not under the
        // favourite group.
        assertEquals(1, cards.getCardsByGroupId(groupId, -1).size());
        assertTrue(cards.getCardsByGroupId(CardGroupDao.FAVORITE_ID, -1).isEmpty());
    }
}
