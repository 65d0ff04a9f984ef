package com.lordavia.tibeticenglish.engine;

import com.lordavia.tibeticenglish.domain.History;

import java.util.List;

public interface HistoryRepository {

    /**
     * Each result comes back wrapped in i.e_2.
     */
    i.e_2<List<History>> getAllHistories();

    i.e_2<List<History>> insertHistories(History[] histories);

    i.e_2<History> saveHistory(History history);

    i.e_2<History> getHistoryPage(int page, boolean withHistory);

    i.e_2<History> deleteHistory(History history);
}
