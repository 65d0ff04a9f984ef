/*
 * Declares history access: listing every entry, deleting one entry or an array of them, and
 * changing the favourite flag either by id and value or from a History object.
 */
package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.History;

import java.util.List;

import rx.Observable;

public interface HistoryRepository {

    /**
     * Each result comes back wrapped in an Observable.
     */
    Observable<List<History>> getAllHistories();

    Observable<List<History>> deleteHistories(History[] histories);

    Observable<History> deleteHistory(History history);

    Observable<History> setHistoryFavorite(int historyId, boolean favorite);

    Observable<History> updateFavoriteState(History history);
}
