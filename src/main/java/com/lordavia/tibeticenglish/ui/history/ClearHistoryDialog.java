/*
 * Asks the user to confirm deleting a list of history entries that onCreate decodes from JSON
 * arguments. Confirming issues one deleteHistory call per entry, each with its own subscription
 * observed on the main thread, and then calls the listener's onSuccess straight away. Each result
 * overwrites the deleted flag and error field as it arrives, so once all results are in they
 * describe the last one delivered.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Confirmation dialog that calls deleteHistory for each given entry and then reports to the
 * listener.
 */
public class ClearHistoryDialog extends DialogFragment {
    private ServiceRef<HistoryRepository> historyService;
    private OnClearListener listener;
    private List<History> histories;
    /**
     * Set true on each success and false on each failure, in arrival order.
     */
    private boolean deleted;
    /**
     * Holds the throwable of the most recent failed delete; a later success does not clear it.
     */
    private Throwable error;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two buttons close the dialog.
        setCancelable(false);
        historyService = WallF.serviceRef("HISTORY_SERVICE");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // ARG_HISTORIES must be present when arguments exist; without arguments histories
            // stays null.
            String[] hisArrays = arguments.getStringArray("ARG_HISTORIES");
            histories = new ArrayList<>(hisArrays.length);
            Gson gson = GsonProvider.getGson();
            for (int i = 0; i < hisArrays.length; i++) {
                String line = hisArrays[i];
                History his = gson.fromJson(line, History.class);
                histories.add(his);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.note_delete_all))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One separate delete per entry; for three entries, three subscriptions,
                        // each logging its own failure.
                        for (int i = 0; i < histories.size(); i++) {
                            History his = histories.get(i);
                            historyService.get()
                                    .deleteHistory(his)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<History>() {
                                        @Override
                                        public void call(History value) {
                                            deleted = true;
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            deleted = false;
                                            error = throwable;
                                            logger().warn("delete history fail!", throwable);
                                        }
                                    });
                        }
                        // Runs as soon as the deletes are issued, before any result comes back on
                        // the main thread, and even if some of them later fail; an empty list
                        // still reports success.
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    }
                });
        return builder.create();
    }

    private Logger logger() {
        // Looked up on each call, named after the class's simple name.
        return LoggerFactory.getLogger(ClearHistoryDialog.class.getSimpleName());
    }

    public void setListener(OnClearListener listener) {
        this.listener = listener;
    }

    public interface OnClearListener {
        void onSuccess();
    }

}
