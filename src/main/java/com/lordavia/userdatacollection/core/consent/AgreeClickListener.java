/*
 * Positive-button handler for the consent dialog. It records in the checker's store that the
 * notice was shown, that the user agreed and that collection is on, then emits true and completes
 * the stream that ConsentSubscriber opened.
 */
package com.lordavia.userdatacollection.core.consent;

import android.content.DialogInterface;

import io.reactivex.ObservableEmitter;

import com.lordavia.userdatacollection.core.ConsentStore;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final ConsentSubscriber subscriber;
    final ObservableEmitter<Boolean> emitter;

    AgreeClickListener(ConsentSubscriber subscriber, ObservableEmitter<Boolean> emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ConsentStore store = subscriber.checker.getStore(subscriber.activity);
        store.putBoolean("compliance_has_shown", true);
        store.putBoolean("user_has_agreed", true);
        store.putBoolean("collection_enabled", true);
        // Emitted only after the three writes, so a subscriber that rereads the store sees the new
        // values.
        emitter.onNext(true);
        emitter.onComplete();
    }
}
