/*
 * Presents the translate tasks held by the remote service as History records. Each method wraps
 * one of the ServiceBinder's own Observables in a new Observable, so nothing runs until
 * subscription. getAllHistories and setHistoryFavorite copy task params, result text, id, create
 * time and favourite flag into History objects. updateFavoriteState and setHistoryFavorite both
 * call setTaskFavorite: the first takes the flag from a History, the second from an explicit
 * boolean. The binder reference is taken in an instance initializer, so it is set before any
 * method runs.
 */
package com.lordavia.tibeticenglish.service.impl;

import android.os.RemoteException;

import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.domain.Task;
import com.lordavia.tibeticenglish.domain.TranslateTask;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ManagerService;
import com.lordavia.wallf.f.ServiceRef;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has the same simple name as the engine interface it implements, hence the qualified name.
 */
public class HistoryRepository extends ManagerService implements com.lordavia.tibeticenglish.engine.HistoryRepository {
    private ServiceRef<ServiceBinder> remoteService;
    {
        // Set in an instance initializer, unlike CardRepository, which waits for beginLoad, so
        // this lookup happens at construction.
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
    }

    @Override
    public Observable<History> deleteHistory(final History history) {
        return Observable.create(new Observable.OnSubscribe<History>() {
            @Override
            public void call(final Subscriber<? super History> subscriber) {
                try{
                    // Emits the history that was passed in, not data from the task, and only once
                    // the task delete emits.
                    remoteService.get().deleteTranslateTask(history.getId()).subscribe(new Action1<TranslateTask>() {
                        @Override
                        public void call(TranslateTask task) {
                            subscriber.onNext(history);
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                }catch (RemoteException e){
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<History>> getAllHistories() {
        return Observable.create(new Observable.OnSubscribe<List<History>>() {
            @Override
            public void call(final Subscriber<? super List<History>> subscriber) {
                try {
                    // The conversion below runs inside the binder Observable's callback, so the
                    // list is built on whatever thread that Observable emits on.
                    remoteService.get().getAllTranslateTasks().subscribe(new Action1<List<TranslateTask>>() {
                        @Override
                        public void call(List<TranslateTask> tasks) {
                            List<History> histories = new ArrayList<History>();
                            for (int i = 0; i < tasks.size(); i++) {
                                TranslateTask task = tasks.get(i);
                                // Only tasks whose finished step equals 3 and that hold a translate
                                // result become History entries; an error answer leaves it null.
                                if (task.getFinishedStep() == Task.STEP_FINISHED && task.getTranslateResult() != null) {
                                    // Texts and languages come from the task params, except the
                                    // destination text, which comes from the translate result.
                                    String srcTxt = task.getParams().getSrcText();
                                    int srcLang = task.getParams().getSrcLang();
                                    String dstTxt = task.getTranslateResult().getDstText();
                                    int dstLang = task.getParams().getDstLang();
                                    History history = new History();
                                    history.setDstText(dstTxt);
                                    history.setDstLang(dstLang);
                                    history.setSrcText(srcTxt);
                                    history.setSrcLang(srcLang);
                                    // The history reuses the task id, which the delete and
                                    // favourite calls later send back to the binder.
                                    history.setId(task.getId());
                                    history.setCreateTime(task.getCreateTime());
                                    history.setFavorite(task.isFavorite());
                                    histories.add(history);
                                }
                            }
                            // Reversing flips the binder's task order. For example, tasks returned
                            // as A, B, C become histories C, B, A, so tasks delivered oldest first
                            // appear newest first.
                            Collections.reverse(histories);
                            subscriber.onNext(histories);
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<List<History>> deleteHistories(final History[] histories) {
        // The list is created once per deleteHistories call and shared by every subscription to
        // the returned Observable, so subscribing twice appends the results again.
        final List<History> results = new ArrayList<>();
        return Observable.create(new Observable.OnSubscribe<List<History>>() {
            @Override
            public void call(final Subscriber<? super List<History>> subscriber) {
                for (int i = 0; i < histories.length; i++) {
                    // Each history is deleted through deleteHistory in array order; an error for
                    // one is forwarded to onError.
                    deleteHistory(histories[i]).subscribe(new Action1<History>() {
                        @Override
                        public void call(History history) {
                            results.add(history);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                }
                // Emits whatever deleteHistory delivered before the loop finished. An empty array
                // emits an empty list.
                subscriber.onNext(results);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<History> updateFavoriteState(final History history) {
        return Observable.create(new Observable.OnSubscribe<History>() {
            @Override
            public void call(final Subscriber<? super History> subscriber) {
                try {
                    // The history's favorite flag is passed as the second argument of setTaskFavorite,
                    // so callers set it before calling this method.
                    remoteService.get().setTaskFavorite(history.getId(),history.isFavorite())
                            .subscribe(new Action1<TranslateTask>() {
                                @Override
                                public void call(TranslateTask task) {
                                    // The emitted History is the caller's object, not one rebuilt
                                    // from the returned task.
                                    subscriber.onNext(history);
                                    subscriber.onCompleted();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<History> setHistoryFavorite(final int historyId,final boolean favorite) {
        return Observable.create(new Observable.OnSubscribe<History>() {
            @Override
            public void call(final Subscriber<? super History> subscriber) {
                try {
                    remoteService.get().setTaskFavorite(historyId,favorite)
                            .subscribe(new Action1<TranslateTask>() {
                                @Override
                                public void call(TranslateTask task) {
                                    // A null task leads to onNext(null), so subscribers must
                                    // accept a null History.
                                    History history = null;
                                    if (task != null) {
                                        String srcTxt = task.getParams().getSrcText();
                                        int srcLang = task.getParams().getSrcLang();
                                        String dstTxt = task.getTranslateResult().getDstText();
                                        int dstLang = task.getParams().getDstLang();
                                        history = new History();
                                        history.setDstText(dstTxt);
                                        history.setDstLang(dstLang);
                                        history.setSrcText(srcTxt);
                                        history.setSrcLang(srcLang);
                                        history.setId(task.getId());
                                        history.setCreateTime(task.getCreateTime());
                                        // The flag is read back from the task, so it shows the
                                        // state the remote service reports after the update.
                                        history.setFavorite(task.isFavorite());
                                    }
                                    subscriber.onNext(history);
                                    subscriber.onCompleted();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
