/*
 * Negative-button handler for the consent dialog. It marks the notice as shown, stores the refusal
 * and disables collection, then emits false and completes the stream. Because compliance_has_shown
 * is now set, later non-forced requests return false without asking again.
 */
package com.lordavia.userdatacollection.core.consent;

import android.content.DialogInterface;

import io.reactivex.ObservableEmitter;

import com.lordavia.userdatacollection.core.ConsentStore;

class DisagreeClickListener implements DialogInterface.OnClickListener {
    final ConsentSubscriber subscriber;
    final ObservableEmitter<Boolean> emitter;

    DisagreeClickListener(ConsentSubscriber subscriber, ObservableEmitter<Boolean> emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ConsentStore store = subscriber.checker.getStore(subscriber.activity);
        store.putBoolean("compliance_has_shown", true);
        store.putBoolean("user_has_agreed", false);
        store.putBoolean("collection_enabled", false);
        emitter.onNext(false);
        emitter.onComplete();

    }
}
