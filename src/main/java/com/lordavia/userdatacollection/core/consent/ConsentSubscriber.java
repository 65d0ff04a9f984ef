/*
 * Runs each time a requestConsent Observable is subscribed. It either answers at once from the
 * stored flags, or shows a compliance dialog whose two buttons write the outcome and emit it. The
 * emitter is handed to both button listeners, so in the dialog case the stream ends only when the
 * user picks one.
 */
package com.lordavia.userdatacollection.core.consent;

import android.app.Activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.lordavia.userdatacollection.core.ConsentStore;
import com.lordavia.userdatacollection.core.R;
import com.lordavia.userdatacollection.core.dialog.ComplianceDialogBuilder;

/**
 * 弹出dialog，确定当前采集状态
 */
class ConsentSubscriber implements ObservableOnSubscribe<Boolean> {
    final DefaultConsentChecker checker;
    final Activity activity;
    final boolean force;

    ConsentSubscriber(DefaultConsentChecker checker, Activity activity, boolean force) {
        this.checker = checker;
        this.activity = activity;
        this.force = force;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        ConsentStore store = checker.getStore(activity);
        boolean agreed = store.getBoolean("user_has_agreed", false);
        // The stored answer is reused only if the notice was shown before and either the user
        // agreed or force is false, so force re-asks only someone who declined. Example: shown
        // true, agreed false, force true goes on to show the dialog again.
        if (store.isTrue("compliance_has_shown") && (agreed || !force)) {
            emitter.onNext(agreed);
            emitter.onComplete();
            return;
        }
        try {
            ComplianceDialogBuilder builder = new ComplianceDialogBuilder(activity);
            // Not cancelable, so the dialog can close only through a button, and a button is what
            // completes the emitter.
            builder.setCancelable(false);
            builder.setMessage(R.string.udc_note_compliance);
            builder.setNegativeButton(R.string.udc_label_cancel, new DisagreeClickListener(this, emitter));
            builder.setPositiveButton(R.string.udc_label_confirm, new AgreeClickListener(this, emitter));
            builder.show();

        } catch (Exception ex) {
            // If building or showing the dialog fails, the error is only printed and nothing is
            // emitted.
            ex.printStackTrace();
        }

    }
}
