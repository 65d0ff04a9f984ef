/*
 * A named group of cards with an id. The card list is kept as passed in and is null until setCards
 * runs.
 */
package com.lordavia.tibeticenglish.domain;

import java.util.List;

public class CardGroup {
    private String mName;
    private int mId;
    private List<Card> mCards;

    public List<Card> getCards() {
        return mCards;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setCards(List<Card> cards) {
        mCards = cards;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }
}
