/*
 * Asks for confirmation, then deletes the selected history entries with one deleteHistories call.
 * The entries arrive as JSON strings in ARG_HISTORIES, are decoded into an array in onCreate and
 * are reported on through the optional OnDeleteListener.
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

import java.util.List;

/**
 * 删除选中历史记录的确认对话框
 */
public class DeleteHistoryDialog extends DialogFragment {
    /**
     * Confirmation dialog that passes the selected entries to deleteHistories and reports the
     * async result.
     */
    private OnDeleteListener listener;
    /**
     * Reference to the history service, resolved through get() when the user confirms.
     */
    private ServiceRef<HistoryRepository> historyService;
    /**
     * Decoded once in onCreate and passed as one array to deleteHistories.
     */
    private History[] histories;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches are ignored, so the user must choose a button.
        setCancelable(false);
        historyService = WallF.serviceRef("HISTORY_SERVICE");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments exist they must contain ARG_HISTORIES, since its length is read
            // directly.
            String[] strArray = arguments.getStringArray("ARG_HISTORIES");
            Gson gson = GsonProvider.getGson();
            histories = new History[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                String line = strArray[i];
                History history = gson.fromJson(line, History.class);
                histories[i] = history;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Cancel only closes the dialog; nothing is deleted.
        builder.setMessage(getString(R.string.note_delete_history))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Results arrive on the scheduler from AndroidSchedulers.mainThread(); the listener gets
                        // onSuccess or onError but not both, and either may come after the dialog
                        // has closed.
                        historyService.get().deleteHistories(histories).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<History>>() {
                                    @Override
                                    public void call(List<History> value) {
                                        // Called once after the whole array is deleted; the
                                        // deleted entries are not passed on.
                                        if (null != listener) {
                                            listener.onSuccess();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Both callbacks do nothing when no listener is set, so
                                        // errors then go unreported.
                                        if (null != listener) {
                                            listener.onError(throwable);
                                        }
                                    }
                                });
                    }
                });
        return builder.create();
    }

    /**
     * Set this before the user confirms, since the listener is read only when a result arrives.
     */
    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        /**
         * 删除成功回调
         */
        void onSuccess();

        /**
         * 有错误发生时调用
         *
         * @param throwable 发生的错误
         */
        void onError(Throwable throwable);
    }

}
