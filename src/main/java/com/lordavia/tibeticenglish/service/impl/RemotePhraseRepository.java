/*
 * Exposes phrase storage as Observables that reach a PhraseDao through the "REMOTE_SERVICE"
 * reference set up in beginLoad. Each method fetches the DAO when its Observable is subscribed,
 * runs the DAO call on the subscribing thread, and turns a RemoteException into onError.
 * savePhrases builds on insertPhrase, inserting one phrase at a time.
 */
package com.lordavia.tibeticenglish.service.impl;

import android.os.RemoteException;

import com.lordavia.tibeticenglish.dao.PhraseDao;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.engine.PhraseRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ManagerService;
import com.lordavia.wallf.f.ServiceRef;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class RemotePhraseRepository extends ManagerService implements PhraseRepository  {

    /**
     * This is null until beginLoad runs, and every method dereferences it at subscribe time.
     */
    private ServiceRef<ServiceBinder> remoteService;

    @Override
    public void beginLoad() {
        super.beginLoad();
        // Resolved lazily, so nothing is fetched until the first get(); beginLoad must run before
        // any repository method is subscribed.
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
    }


    public Observable<Phrase> insertPhrase(final Phrase phrase) {

        return Observable.create(new Observable.OnSubscribe<Phrase>() {

            @Override
            public void call(Subscriber<? super Phrase> subscriber) {
                try {
                    PhraseDao dao = remoteService.get().getDao(PhraseDao.class);
                    dao.insertPhrase(phrase);
                    subscriber.onNext(phrase);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }

            }
        });
    }


    @Override
    public Observable<List<Phrase>> savePhrases(final List<Phrase> phrases) {
        return Observable.create(new Observable.OnSubscribe<List<Phrase>>() {

            @Override
            public void call(final Subscriber<? super List<Phrase>> subscriber) {
                // Phrases are inserted in list order, and saved collects each one whose insert
                // emitted before it is sent as a single list; for [a, b, c] with every insert
                // succeeding, the emitted list is [a, b, c].
                final List<Phrase> saved = new ArrayList<>();
                for (int i = 0; i < phrases.size(); i++) {
                    Phrase phrase = phrases.get(i);
                    // saved is read right after the loop, which depends on insertPhrase finishing
                    // during subscribe; its OnSubscribe calls the DAO directly, so it does.
                    insertPhrase(phrase).subscribe(new Action1<Phrase>() {

                        @Override
                        public void call(Phrase pPhrase) {
                            saved.add(pPhrase);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                }
                subscriber.onNext(saved);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<Phrase>> getAllPhrases() {
        return Observable.create(new Observable.OnSubscribe<List<Phrase>>() {

            @Override
            public void call(Subscriber<? super List<Phrase>> subscriber) {

                try {
                    PhraseDao dao = remoteService.get().getDao(PhraseDao.class);

                    // The DAO's list is emitted as returned, in a single onNext.
                    List<Phrase> phrases = dao.getAllPhrase();

                    subscriber.onNext(phrases);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
