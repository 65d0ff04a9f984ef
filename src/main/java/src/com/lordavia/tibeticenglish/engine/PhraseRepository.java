package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.Phrase;

import java.util.List;

public interface PhraseRepository {

    /**
     * Both calls return i.e_2 wrappers.
     */
    i.e_2<List<Phrase>> getAllPhrases();

    i.e_2<List<Phrase>> savePhrases(List<Phrase> phrases);
}
