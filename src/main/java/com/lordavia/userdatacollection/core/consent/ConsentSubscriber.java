package com.lordavia.userdatacollection.core.consent;

import android.app.Activity;

import c.a.c_2;
import c.a.d_2;

import com.lordavia.userdatacollection.core.ConsentStore;
import com.lordavia.userdatacollection.core.R;
import com.lordavia.userdatacollection.core.dialog.ComplianceDialogBuilder;

/**
 * 弹出dialog，确定当前采集状态
 */
class ConsentSubscriber implements d_2<Boolean> {
    final DefaultConsentChecker checker;
    final Activity activity;
    final boolean force;

    ConsentSubscriber(DefaultConsentChecker checker, Activity activity, boolean force) {
        this.checker = checker;
        this.activity = activity;
        this.force = force;
    }

    @Override
    public void a(c_2<Boolean> emitter) throws Exception {
        // Skips the dialog once it has been shown, unless force is set and the user has not
        // agreed. For example, a stored refusal combined with force shows the dialog again.
        ConsentStore store = checker.getStore(activity);
        boolean agreed = store.getBoolean("user_has_agreed", false);
        if (store.contains("compliance_has_shown") && (agreed || !force)) {
            emitter.b(agreed);
            emitter.a();
            return;
        }
        try {
            // The dialog cannot be cancelled, so the emitter only finishes through one of the two
            // buttons. If building the dialog fails, the emitter is never completed.
            ComplianceDialogBuilder builder = new ComplianceDialogBuilder(activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.udc_note_compliance);
            builder.setNegativeButton(R.string.udc_label_cancel, new DisagreeClickListener(this, emitter));
            builder.setPositiveButton(R.string.udc_label_confirm, new AgreeClickListener(this, emitter));
            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
