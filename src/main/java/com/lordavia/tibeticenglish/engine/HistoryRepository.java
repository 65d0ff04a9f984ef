package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.History;

import java.util.List;

import rx.Observable;

public interface HistoryRepository {

    /**
     * Each result comes back wrapped in an Observable.
     */
    Observable<List<History>> getAllHistories();

    Observable<List<History>> insertHistories(History[] histories);

    Observable<History> saveHistory(History history);

    Observable<History> getHistoryPage(int page, boolean withHistory);

    Observable<History> deleteHistory(History history);
}
