/*
 * Loads every card group with all its cards on the loader's background thread, after the remote
 * service reports ready. The list is then handed to ResultLoader, which caches it.
 */
package com.lordavia.tibeticenglish.ui.review;

import android.content.Context;

import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.ui.ResultLoader;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.Service;
import com.lordavia.wallf.f.ServiceRef;

import rx.functions.Action1;

import java.util.List;

/**
 * 异步加载全部卡片组（含全部卡片）的加载器
 */
public class CardGroupLoader extends ResultLoader<List<CardGroup>> {
    private ServiceRef<CardRepository> cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
    private ServiceRef<Service> remoteService = WallF.serviceRef("REMOTE_SERVICE");

    public CardGroupLoader(Context context) {
        super(context);
    }

    @Override
    public List<CardGroup> loadInBackground() {
        remoteService.get().awaitReady();
        // A one-slot array lets the anonymous callback store the value that the return below
        // reads. The slot stays null if the error callback runs, and a null result makes
        // ResultLoader load again on the next start.
        final List<CardGroup>[] result = new List[1];
        // A limit of 0 loads every card of each group.
        cardGroupService.get().getCardGroups(0).subscribe(new Action1<List<CardGroup>>() {
            @Override
            public void call(List<CardGroup> value) {
                result[0] = value;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        return result[0];
    }
}
