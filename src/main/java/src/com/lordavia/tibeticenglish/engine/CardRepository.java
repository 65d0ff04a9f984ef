package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.History;

import java.util.List;

public interface CardRepository {

    /**
     * Every result is wrapped in i.e_2.
     */
    i.e_2<CardGroup> updateCardGroup(CardGroup cardGroup);

    i.e_2<CardGroup> getCardGroup2(int id);

    i.e_2<Card> insertCard(Card card);

    i.e_2<CardGroup> insertCardGroup(CardGroup cardGroup);

    i.e_2<CardGroup> getCardGroupByName(String title);

    i.e_2<Card> insertHistoryCard(History history);

    i.e_2<Card> deleteHistoryCard(History history);

    i.e_2<List<Card>> loadCardsFromHistory(List<History> histories, CardGroup cardGroup);

    i.e_2<List<CardGroup>> getCardGroups(int id);

    i.e_2<List<Card>> insertCards(List<Card> cards, CardGroup cardGroup);
}
