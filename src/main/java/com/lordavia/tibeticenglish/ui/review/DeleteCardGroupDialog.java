/*
 * Asks the user to confirm deleting one card group and, on OK, deletes it in the background.
 * onCreate looks up the two service references and rebuilds the group from the JSON string under
 * "ARG_CARD_GROUP". The OK button calls deleteGroup, which hands the repository call to the remote
 * service's executor and delivers the result on the main thread to whatever listener is set at
 * that moment. The dialog is dismissed as soon as the work is queued, not when the delete
 * finishes.
 */
package com.lordavia.tibeticenglish.ui.review;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.domain.CardGroup;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * <b>功能描述</b> 是否删除卡片组对话框
 *
 */
public class DeleteCardGroupDialog extends DialogFragment {
    /**
     * Stays null when the fragment has no arguments bundle, and that null is what the OK button
     * then passes to deleteGroup.
     */
    private CardGroup cardGroup;
    /**
     * Read only when a result arrives, so a listener set after the dialog closes still receives a
     * pending outcome.
     */
    private DeleteResultListener listener;
    private ServiceRef<CardRepository> cardGroupService;
    private ServiceRef<ServiceBinder> remoteService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the references are fetched here; the services themselves are obtained with get()
        // when the OK button is pressed.
        cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
        Bundle args = getArguments();
        if (args != null) {
            String groupJson = args.getString("ARG_CARD_GROUP");
            cardGroup = GsonProvider.getGson().fromJson(groupJson, CardGroup.class);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.note_delete_group)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroup(cardGroup);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Left empty because AlertDialog closes itself after any of its buttons is
                    // clicked.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
    }

    /**
     * 删除卡片组
     */
    private void deleteGroup(final CardGroup target) {
        try {
            // If getExecutor throws, nothing is queued and control jumps to the catch block,
            // skipping dismiss.
            remoteService.get().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // This calls deleteCardGroup with the target group, and success is reported
                    // through onDeleted.
                    cardGroupService.get().deleteCardGroup(target)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<CardGroup>() {
                                @Override
                                public void call(CardGroup data) {
                                    // The listener is optional, so both outcomes are dropped
                                    // silently when none was set.
                                    if (listener != null) {
                                        listener.onDeleted(data);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable error) {
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                }
                            });
                }
            });
            // Runs right after queuing, so the dialog is gone before the delete completes and the
            // outcome only reaches the listener.
            dismiss();
        } catch (RemoteException e) {
            // The failure is only logged; the dialog stays open and the listener is not told.
            e.printStackTrace();
        }
    }

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    /**
     * 删除结果的监听器
     */
    public interface DeleteResultListener {
        /**
         * Receives the group emitted by deleteCardGroup, on the main thread.
         */
        void onDeleted(CardGroup data);

        void onError(Throwable throwable);
    }
}
