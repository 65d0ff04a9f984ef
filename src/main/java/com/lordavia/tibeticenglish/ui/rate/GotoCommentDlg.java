/*
 * Asks the user to rate the app, using IosAlertDialog instead of a platform alert. "No thanks"
 * only closes the dialog, while "Go now" opens the store page through RateAppHelper and saves
 * KEY_IS_COMMENTED as true in the preference service. In both cases IosAlertDialog dismisses
 * itself after calling the listener.
 */
package com.lordavia.tibeticenglish.ui.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lordavia.common.rate.RateAppHelper;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class GotoCommentDlg extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        IosAlertDialog alertDialog = new IosAlertDialog(getActivity());
        alertDialog.setTitle(R.string.title_goto_comment);
        alertDialog.setMessage(R.string.dlg_rate_notification);
        alertDialog.setIcon(R.drawable.five_star);
        alertDialog
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // cancel
                    }
                });
        alertDialog
                .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // goto
                        openAppStore();
                        // The flag is written right after the store is opened, whether or not the
                        // user actually leaves a rating.
                        PreferenceService preferenceService = (PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE");
                        preferenceService.putBoolean("KEY_IS_COMMENTED", true);

                    }
                });
        // IosAlertDialog is itself a Dialog, so the configured dialog is returned directly.
        return alertDialog;
    }

    /**
     * Delegates to RateAppHelper with the hosting activity.
     */
    private void openAppStore() {
        RateAppHelper.rateApp(getActivity());
    }


}
