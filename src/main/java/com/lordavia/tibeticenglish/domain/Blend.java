/*
 * Pairs a list of History entries with a list of Phrase entries so that both can travel as one
 * value. The setters keep the lists passed in, and each list is null until it is set.
 */
package com.lordavia.tibeticenglish.domain;

import java.util.List;

public class Blend {

    private List<History> histories;
    private List<Phrase> phrases;

    public List<History> getHistories() {
        return histories;
    }

    public List<Phrase> getPhrases() {
        return phrases;
    }

    public void setHistories(List<History> histories) {
        this.histories = histories;
    }

    public void setPhrases(List<Phrase> phrases) {
        this.phrases = phrases;
    }
}
