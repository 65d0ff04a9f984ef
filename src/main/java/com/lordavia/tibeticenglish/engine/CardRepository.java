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

    Observable<CardGroup> getCardGroup2(int id);

    Observable<Card> insertCard(Card card);

    Observable<CardGroup> insertCardGroup(CardGroup cardGroup);

    Observable<CardGroup> getCardGroupByName(String title);

    Observable<Card> insertHistoryCard(History history);

    Observable<Card> deleteHistoryCard(History history);

    Observable<List<Card>> loadCardsFromHistory(List<History> histories, CardGroup cardGroup);

    Observable<List<CardGroup>> getCardGroups(int id);

    Observable<List<Card>> insertCards(List<Card> cards, CardGroup cardGroup);
}
