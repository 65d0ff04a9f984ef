package com.lordavia.tibeticenglish.domain;

import java.util.List;

/**
 * Holds a list of histories alongside a list of phrases; either may be null until set.
 */
public class Blend {

    private List<History> bHistories;
    private List<Phrase> bPhrase;

    public List<History> getbHistories() {
        return bHistories;
    }

    public List<Phrase> getbPhrase() {
        return bPhrase;
    }

    public void setbHistories(List<History> bHistories) {
        this.bHistories = bHistories;
    }

    public void setbPhrase(List<Phrase> bPhrase) {
        this.bPhrase = bPhrase;
    }
}
