/*
 * Fetches all histories and all phrases into one Blend on the loader's background thread, once the
 * remote service reports ready. ResultLoader caches the Blend. Because it is never null, a restart
 * hands back the cached one unless the content has changed.
 */
package com.lordavia.tibeticenglish.ui.translate;

import android.content.Context;

import com.lordavia.tibeticenglish.domain.Blend;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.engine.PhraseRepository;
import com.lordavia.tibeticenglish.ui.ResultLoader;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.Service;
import com.lordavia.wallf.f.ServiceRef;

import rx.functions.Action1;

import java.util.List;

/**
 * Loads the histories and the phrases listed under the translate box.
 */
public class TranslateLoader extends ResultLoader<Blend> {
    private ServiceRef<HistoryRepository> historyService = WallF.serviceRef("HISTORY_SERVICE");
    private ServiceRef<PhraseRepository> phraseService = WallF.serviceRef("PHRASE_SERVICE");
    private ServiceRef<Service> remoteService = WallF.serviceRef("REMOTE_SERVICE");

    public TranslateLoader(Context context) {
        super(context);
    }

    @Override
    public Blend loadInBackground() {
        // Blocks this background thread until the remote service is ready, and only then are the
        // repositories queried.
        remoteService.get().awaitReady();
        // Created up front, so a Blend is returned even when both queries fail. A failed query
        // leaves its list unset on the Blend.
        final Blend result = new Blend();
        // Both repositories answer before subscribe returns.
        historyService.get().getAllHistories().subscribe(new Action1<List<History>>() {
            @Override
            public void call(List<History> histories) {
                result.setHistories(histories);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        phraseService.get().getAllPhrases().subscribe(new Action1<List<Phrase>>() {
            @Override
            public void call(List<Phrase> phrases) {
                result.setPhrases(phrases);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        return result;
    }
}
