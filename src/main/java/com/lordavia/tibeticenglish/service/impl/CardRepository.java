/*
 * Manages flash cards and card groups built from translation histories, and exposes each operation
 * as a cold RxJava Observable. The work runs inside OnSubscribe.call when the Observable is
 * subscribed, on the subscribing thread. Every operation gets CardDao or CardGroupDao from the
 * binder in remoteService. Operations that change a card's favourite status also go through
 * historyService, so the matching task's favourite flag follows the card. Both references are
 * looked up in beginLoad, which must therefore run before any returned Observable is subscribed. A
 * RemoteException from the DAOs becomes onError, and history-service errors reach the subscriber
 * everywhere except deleteCardGroup.
 */
package com.lordavia.tibeticenglish.service.impl;

import android.os.RemoteException;

import com.lordavia.tibeticenglish.dao.CardDao;
import com.lordavia.tibeticenglish.dao.CardGroupDao;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ManagerService;
import com.lordavia.wallf.f.ServiceRef;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the engine's CardRepository interface, which has the same simple name as this class;
 * that is why the implements clause uses the fully qualified name.
 */
public class CardRepository extends ManagerService implements com.lordavia.tibeticenglish.engine.CardRepository {
    /**
     * Binder that hands out the DAOs used by every operation below; it is assigned in beginLoad,
     * not at construction.
     */
    ServiceRef<ServiceBinder> remoteService;
    /**
     * History repository used to keep a task's favourite flag in step with card changes; it is
     * also assigned in beginLoad.
     */
    ServiceRef<HistoryRepository> historyService;
    @Override
    public Observable<List<CardGroup>> getCardGroups(final int cardLimit){
        return Observable.create(new Observable.OnSubscribe<List<CardGroup>>() {
            @Override
            public void call(Subscriber<? super List<CardGroup>> subscriber) {
                CardGroupDao cardGroupDao;
                CardDao cardDao;
                try {
                    // Both DAOs are fetched once per subscription and reused for every group in
                    // the loop.
                    cardGroupDao = remoteService.get().getDao(CardGroupDao.class);
                    cardDao = remoteService.get().getDao(CardDao.class);
                    List<CardGroup> cardGroups = cardGroupDao.getAllGroups();
                    for (int i = 0; i < cardGroups.size(); i++) {
                        CardGroup cardGroup = cardGroups.get(i);
                        // The card limit is passed straight to the DAO, and the cards replace
                        // whatever the group object held before.
                        List<Card> cards = cardDao.getCardsByGroupId(cardGroup.getId(),cardLimit);
                        cardGroup.setCards(cards);
                    }
                    // Each group in the emitted list is the object from getAllGroups, now holding
                    // its cards.
                    subscriber.onNext(cardGroups);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public void beginLoad() {
        // The superclass load step runs first, then the two service references are taken.
        super.beginLoad();
        // Every Observable in this class reads these fields when it is subscribed, so subscribing
        // before beginLoad leaves them unassigned.
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
        historyService = WallF.serviceRef("HISTORY_SERVICE");
    }

    @Override
    public Observable<Card> deleteCard(final Card card) {
        return Observable.create(new Observable.OnSubscribe<Card>() {
            @Override
            public void call(Subscriber<? super Card> subscriber) {
                try {
                    remoteService.get().getDao(CardDao.class).deleteCard(card);
                    subscriber.onNext(card);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<CardGroup> createCardGroup(final String name) {
        return Observable.create(new Observable.OnSubscribe<CardGroup>() {
            @Override
            public void call(Subscriber<? super CardGroup> subscriber) {
                try {
                    CardGroupDao cardGroupDao = remoteService.get().getDao(CardGroupDao.class);
                    CardGroup group = new CardGroup();
                    group.setName(name);
                    cardGroupDao.insertCardGroup(group);
                    subscriber.onNext(group);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Card> unstarHistory(final History history) {
        return Observable.create(new Observable.OnSubscribe<Card>() {
            @Override
            public void call(final Subscriber<? super Card> subscriber) {
                try {
                    CardDao cardDao = remoteService.get().getDao(CardDao.class);
                    // removeCardByHistoryId returns the card it removed, and that object is what
                    // the subscriber later receives; it is passed on unchecked.
                    final Card removedCard = cardDao.removeCardByHistoryId(history.getId());
                    // The flag is set before updateFavoriteState because that call reads isFavorite from
                    // the history.
                    history.setFavorite(false);
                    // The inner subscription completes the outer subscriber, so this outer call
                    // returns before emitting if the history update is asynchronous.
                    historyService.get()
                            .updateFavoriteState(history)
                            .subscribe(new Action1<History>() {
                                @Override
                                public void call(History history) {
                                    subscriber.onNext(removedCard);
                                    subscriber.onCompleted();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            });

                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<CardGroup> updateCardGroup(final CardGroup cardGroup) {
        return Observable.create(new Observable.OnSubscribe<CardGroup>() {
            @Override
            public void call(Subscriber<? super CardGroup> subscriber) {
                try {
                    CardGroupDao cardGroupDao = remoteService.get().getDao(CardGroupDao.class);
                    cardGroupDao.updateCardGroupName(cardGroup);
                    subscriber.onNext(cardGroup);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });

    }

    @Override
    public Observable<CardGroup> deleteCardGroup(final CardGroup cardGroup) {
        return Observable.create(new Observable.OnSubscribe<CardGroup>() {
            @Override
            public void call(final Subscriber<? super CardGroup> subscriber) {
                CardGroupDao cardGroupDao;
                CardDao cardDao;
                try {
                    cardGroupDao = remoteService.get().getDao(CardGroupDao.class);
                    cardDao = remoteService.get().getDao(CardDao.class);
                    List<Card> cards = cardGroup.getCards();
                    if(cards!=null) {
                        for (int i = 0; i < cards.size(); i++) {
                            // Each card goes to the DAO's deleteCard and then through
                            // deleteCard(card). When that Observable emits, the favourite flag of
                            // the card's history is cleared.
                            cardDao.deleteCard(cards.get(i));
                            final Card card = cards.get(i);
                            deleteCard(card).subscribe(new Action1<Card>() {
                                @Override
                                public void call(Card deletedCard) {
                                    // The history update is observed on the Android main thread.
                                    // Both of its callbacks are empty, so its outcome never
                                    // reaches this method's subscriber.
                                    historyService.get()
                                            .setHistoryFavorite(card.getHistoryId(),false)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<History>() {
                                                @Override
                                                public void call(History history) {

                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {

                                                }
                                            });
                                }
                            }, new Action1<Throwable>() {
                                // Errors from deleteCard(card) are dropped here too, and the loop
                                // moves on to the next card.
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });

                        }
                    }
                    // The group is deleted and emitted after the loop, without waiting for the
                    // history updates started above.
                    cardGroupDao.deleteCardGroup(cardGroup);
                    subscriber.onNext(cardGroup);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });

    }

    @Override
    public Observable<Card> starHistory(final History history) {
        return Observable.create(new Observable.OnSubscribe<Card>() {
            @Override
            public void call(final Subscriber<? super Card> subscriber) {
                try {
                    CardDao cardDao = remoteService.get().getDao(CardDao.class);
                    // cards taken from the history live in group 1
                    final Card card = cardDao.findCardWithHistoryGroupId(history.getId(), CardGroupDao.FAVORITE_ID);
                    // No favourite card exists yet, so a new one is copied from the history's
                    // languages and texts, linked by the history id and placed in the favourite
                    // group.
                    if(card==null){
                        final Card newCard = new Card();
                        int srcLang = history.getSrcLang();
                        String srcTxt = history.getSrcText();
                        int dstLang = history.getDstLang();
                        String dstTxt = history.getDstText();
                        newCard.setDstLang(dstLang);
                        newCard.setDstTxt(dstTxt);
                        newCard.setSrcLang(srcLang);
                        newCard.setSrcTxt(srcTxt);
                        newCard.setHistoryId(history.getId());
                        newCard.setGroupId(CardGroupDao.FAVORITE_ID);

                        cardDao.insertCard(newCard);
                        history.setFavorite(true);
                        historyService.get()
                                .updateFavoriteState(history)
                                .subscribe(new Action1<History>() {
                                    @Override
                                    public void call(History history) {
                                        subscriber.onNext(newCard);
                                        subscriber.onCompleted();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        subscriber.onError(throwable);
                                    }
                                });
                    }
                    else{
                        // An existing favourite card is reused as it is. Nothing is inserted; only
                        // the history flag is set and pushed again.
                        history.setFavorite(true);
                        historyService.get()
                                .updateFavoriteState(history)
                                .subscribe(new Action1<History>() {
                                    @Override
                                    public void call(History history) {
                                        subscriber.onNext(card);
                                        subscriber.onCompleted();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        subscriber.onError(throwable);
                                    }
                                });
                    }
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<CardGroup> getCardGroup(final int groupId) {
        return Observable.create(new Observable.OnSubscribe<CardGroup>() {
            @Override
            public void call(Subscriber<? super CardGroup> subscriber) {
                CardGroupDao cardGroupDao;
                CardDao cardDao;
                try {
                    cardGroupDao = remoteService.get().getDao(CardGroupDao.class);
                    // getCardGroup may return null, and that is handled just below.
                    CardGroup cardGroup = cardGroupDao.getCardGroup(groupId);
                    if(cardGroup==null){
                        cardGroup = new CardGroup();
                    }
                    cardDao = remoteService.get().getDao(CardDao.class);
                    List<Card> cards = cardDao.getCardsByGroupId(groupId,-1);
                    cardGroup.setCards(cards);
                    subscriber.onNext(cardGroup);
                    subscriber.onCompleted();
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }

            }
        });

    }

    @Override
    public Observable<List<Card>> addHistoriesToGroup(final List<History> histories, final CardGroup group) {
        return Observable.create(new Observable.OnSubscribe<List<Card>>() {
            @Override
            public void call(final Subscriber<? super List<Card>> subscriber) {
                final List<Card> cards = new ArrayList<>();
                for (int i = 0; i < histories.size(); i++) {
                    addHistoryToGroup(histories.get(i), group).subscribe(new Action1<Card>() {
                        @Override
                        public void call(Card card) {
                            cards.add(card);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error for one history is forwarded to the outer subscriber's
                            // onError.
                            subscriber.onError(throwable);
                        }
                    });
                }
                subscriber.onNext(cards);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Keeps one card per history id: any card already tied to the history is deleted before the
     * new card is inserted into the given group. The new card is emitted after updateFavoriteState
     * emits.
     */
    public Observable<Card> addHistoryToGroup(final History history,final CardGroup group){
        return Observable.create(new Observable.OnSubscribe<Card>() {
            @Override
            public void call(final Subscriber<? super Card> subscriber) {
                try {
                    CardDao cardDao = remoteService.get().getDao(CardDao.class);
                    // findCardWithHistoryId takes only the history id, unlike the group-scoped
                    // lookup in starHistory. So an earlier card for this history in any group is
                    // deleted before the new one is inserted.
                    Card card = cardDao.findCardWithHistoryId(history.getId());
                    if(card!=null){
                        cardDao.deleteCard(card);
                    }
                    // The new card copies the history's language codes and texts, links back
                    // through the history id and takes the target group's id. Its own id is not
                    // set here.
                    final Card newCard = new Card();
                    int srcLang = history.getSrcLang();
                    String srcTxt = history.getSrcText();
                    int dstLang = history.getDstLang();
                    String dstTxt = history.getDstText();
                    newCard.setDstLang(dstLang);
                    newCard.setDstTxt(dstTxt);
                    newCard.setSrcLang(srcLang);
                    newCard.setSrcTxt(srcTxt);
                    newCard.setHistoryId(history.getId());
                    newCard.setGroupId(group.getId());

                    cardDao.insertCard(newCard);
                    // The favorite flag travels into updateFavoriteState, which hands it on to the
                    // task.
                    history.setFavorite(true);
                    historyService.get()
                            .updateFavoriteState(history)
                            .subscribe(new Action1<History>() {
                                @Override
                                public void call(History history) {
                                    subscriber.onNext(newCard);
                                    subscriber.onCompleted();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            });
                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<Card>> moveCardsToGroup(final List<Card> cards,final CardGroup cardGroup) {
        return Observable.create(new Observable.OnSubscribe<List<Card>>() {
            @Override
            public void call(final Subscriber<? super List<Card>> subscriber) {
                final List<Card> movedCards = new ArrayList<>();
                for (int i = 0; i < cards.size(); i++) {
                    moveCardToGroup(cards.get(i),cardGroup).subscribe(new Action1<Card>() {
                        @Override
                        public void call(Card card) {
                            movedCards.add(card);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                }
                subscriber.onNext(movedCards);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * There are three cases. A card unknown to the DAO is inserted into the target group. A card
     * already in the target group is emitted without writes. Otherwise its group is updated.
     * Whenever group 1 is entered or left, the history's favourite flag is set to true and the card
     * is emitted only after that update.
     */
    public Observable<Card> moveCardToGroup(final Card card, final CardGroup cardGroup){
        return Observable.create(new Observable.OnSubscribe<Card>() {
            @Override
            public void call(final Subscriber<? super Card> subscriber) {
                try {
                    final CardDao cardDao = remoteService.get().getDao(CardDao.class);
                    // The card is looked up by its id. A null result means it is not stored yet,
                    // which is why the insert branch sets the group id before inserting.
                    final Card storedCard = cardDao.getCard(card.getId());
                    if(storedCard==null){
                        card.setGroupId(cardGroup.getId());
                        cardDao.insertCard(card);
                        // A new card entering the favourite group updates its history through
                        // setHistoryFavorite. A card inserted into any other group is emitted at
                        // once.
                        if(cardGroup.getId() == CardGroupDao.FAVORITE_ID){
                            historyService.get()
                                    .setHistoryFavorite(card.getHistoryId(),true)
                                    .subscribe(new Action1<History>() {
                                        @Override
                                        public void call(History history) {
                                            subscriber.onNext(card);
                                            subscriber.onCompleted();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            subscriber.onError(throwable);
                                        }
                                    });
                        }else{
                            subscriber.onNext(card);
                            subscriber.onCompleted();
                        }
                    }else{
                        if(storedCard.getGroupId()==cardGroup.getId()){
                            subscriber.onNext(card);
                            subscriber.onCompleted();
                            // The return stops the group-change code below from running after
                            // onCompleted.
                            return;
                        }
                        // When the card leaves group 1, its group update waits for the favourite
                        // update, so a failed update leaves the card in group 1.
                        if(storedCard.getGroupId()==CardGroupDao.FAVORITE_ID){
                            historyService.get()
                                    .setHistoryFavorite(storedCard.getHistoryId(),true)
                                    .subscribe(new Action1<History>() {
                                        @Override
                                        public void call(History history) {
                                            // The group id and update are applied to the passed
                                            // card, not storedCard, so the caller's object shows the
                                            // new group.
                                            card.setGroupId(cardGroup.getId());
                                            // The DAO write happens inside the history callback,
                                            // so it runs only after the favourite update has
                                            // emitted, and on whatever thread that update emits
                                            // on.
                                            cardDao.updateCardGroup(card);
                                            subscriber.onNext(card);
                                            subscriber.onCompleted();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            subscriber.onError(throwable);
                                        }
                                    });
                        }else{
                            // This branch covers moves between two other groups or into the
                            // favourite group. The group is updated first, and only a move into
                            // the favourite group then waits on setHistoryFavorite.
                            card.setGroupId(cardGroup.getId());
                            cardDao.updateCardGroup(card);
                            if(cardGroup.getId() == CardGroupDao.FAVORITE_ID){
                                historyService.get()
                                        .setHistoryFavorite(card.getHistoryId(),true)
                                        .subscribe(new Action1<History>() {
                                            @Override
                                            public void call(History history) {
                                                subscriber.onNext(card);
                                                subscriber.onCompleted();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                subscriber.onError(throwable);
                                            }
                                        });
                            }else{
                                subscriber.onNext(card);
                                subscriber.onCompleted();
                            }
                        }
                    }

                } catch (RemoteException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

}
