/*
 * Renames one card group through a text field and saves the change in the background. onCreate
 * rebuilds the group from "ARG_CARD_GROUP"; onCreateDialog builds a prefilled, fully selected
 * EditText limited to 30 characters. The OK button is built without a handler, and onStart
 * installs one so an empty name keeps the dialog open instead of letting AlertDialog auto-dismiss.
 * A valid name goes to rename, which sets it on the group and calls updateCardGroup on the remote
 * service's executor; the result goes to the listener on the main thread.
 */
package com.lordavia.tibeticenglish.ui.review;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * <b>功能描述</b> 重命名卡片组对话框
 *
 */
public class RenameCardGroupDialog extends DialogFragment {
    private CardGroup cardGroup;
    private RenameResultListener listener;
    private ServiceRef<CardRepository> cardGroupService;
    private ServiceRef<ServiceBinder> remoteService;
    /**
     * Assigned in onCreateDialog and read by the OK handler installed in onStart.
     */
    private EditText nameInput;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        EditText editText = new EditText(getContext());
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reads cardGroup directly, so the dialog needs the "ARG_CARD_GROUP" argument to be built.
        editText.setText(cardGroup.getName());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // Selecting the whole name means the first keystroke replaces the old name.
        editText.selectAll();
        // A null positive listener still shows the button; its real handler is set in onStart.
        builder.setTitle(R.string.note_rename_group)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        nameInput = editText;
        return builder.create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and only after that does getButton return the button.
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Setting the View listener directly replaces AlertDialog's default click path, so the
            // dialog no longer closes automatically on OK.
            dialog.getButton(Dialog.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = nameInput.getText().toString();
                            // An invalid name leaves the dialog open for another try.
                            if (isValidName(name)) {
                                rename(name);
                            }
                        }
                    });
        }
    }

    /**
     * Only a null or empty string is rejected; a name of spaces passes. On rejection the text is
     * reselected as a cue.
     */
    private boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            nameInput.selectAll();
            return false;
        }
        return true;
    }

    /**
     * 重命名卡片组
     *
     * @param newName 新名称
     */
    private void rename(final String newName) {
        try {
            remoteService.get().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Changes the group object itself on the executor thread, before the update
                    // runs, so the new name stays on it even if the update fails.
                    cardGroup.setName(newName);
                    cardGroupService.get().updateCardGroup(cardGroup)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<CardGroup>() {
                                @Override
                                public void call(CardGroup data) {
                                    if (listener != null) {
                                        listener.onRenamed(data);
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
            // Closes as soon as the work is queued; the outcome is reported only through the
            // listener.
            dismiss();
        } catch (RemoteException e) {
            // Unlike the delete dialog, this path reports the RemoteException to the listener, and
            // the dialog stays open.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public void setListener(RenameResultListener listener) {
        this.listener = listener;
    }

    /**
     * 重命名结果的监听器
     *
     */
    public interface RenameResultListener {
        void onRenamed(CardGroup data);

        void onError(Throwable throwable);
    }
}
