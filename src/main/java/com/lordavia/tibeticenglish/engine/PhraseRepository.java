/*
 * Declares loading every stored phrase and saving a list, both emitting a phrase list.
 */
package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.Phrase;

import java.util.List;

import rx.Observable;

public interface PhraseRepository {

    /**
     * Both calls return Observable wrappers.
     */
    Observable<List<Phrase>> getAllPhrases();

    Observable<List<Phrase>> savePhrases(List<Phrase> phrases);
}
