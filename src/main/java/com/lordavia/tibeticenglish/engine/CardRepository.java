/*
 * Declares the card store: groups are created by name, fetched by id or as a list, updated and
 * deleted; cards are deleted, moved between groups, or made from History entries by starring or by
 * adding several at once to a group, and unstarring also emits the affected Card.
 */
package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.History;

import java.util.List;

import rx.Observable;

public interface CardRepository {

    /**
     * Every result is wrapped in an Observable.
     */
    Observable<CardGroup> updateCardGroup(CardGroup cardGroup);

    Observable<CardGroup> getCardGroup(int groupId);

    Observable<Card> deleteCard(Card card);

    Observable<CardGroup> deleteCardGroup(CardGroup cardGroup);

    Observable<CardGroup> createCardGroup(String name);

    Observable<Card> unstarHistory(History history);

    Observable<Card> starHistory(History history);

    Observable<List<Card>> addHistoriesToGroup(List<History> histories, CardGroup cardGroup);

    Observable<List<CardGroup>> getCardGroups(int cardLimit);

    Observable<List<Card>> moveCardsToGroup(List<Card> cards, CardGroup cardGroup);
}
