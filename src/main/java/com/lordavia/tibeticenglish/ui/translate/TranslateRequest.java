package com.lordavia.tibeticenglish.ui.translate;

import android.os.RemoteException;

import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.Task;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.domain.TranslateTask;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * One translation from a screen: the task goes through the remote service's queue, so it is stored
 * and becomes history, and the callback hears of it once, on the main thread.
 */
public class TranslateRequest {
    private ServiceRef<ServiceBinder> remoteService = WallF.serviceRef("REMOTE_SERVICE");
    private TranslateCallback callback;
    /**
     * Never reset, so each request serves one execute. A second execute still calls onStart but
     * never reaches onSuccess, onError or onFinish.
     */
    private boolean done;

    public interface TranslateCallback {
        void onStart();

        void onSuccess(TranslateResult result);

        void onError(Throwable e);

        void onFinish();
    }

    /**
     * Must be set before execute, which calls the callback at once.
     */
    public void setCallback(TranslateCallback callback) {
        this.callback = callback;
    }

    public void execute(TranslateParams params) {
        // Runs on the caller's thread before anything is submitted.
        callback.onStart();
        try {
            remoteService.get().submitTranslateTask(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TranslateTask>() {
                        @Override
                        public void call(TranslateTask task) {
                            // The service publishes the same task object at every step, so a
                            // late state may already show the end; it is handled only once.
                            int step = task.getFinishedStep();
                            // A finished task counts as success only with RESULT_OK. Steps before
                            // the end are ignored.
                            if (step == Task.STEP_FINISHED && task.getResult() == Result.RESULT_OK) {
                                finish(task.getTranslateResult(), null);
                            } else if (step == Task.STEP_FINISHED || step == Task.STEP_FAILED) {
                                Throwable error = task.getError();
                                // A task without its own error is reported with one that names its
                                // result code.
                                finish(null, error != null ? error : new IllegalStateException("translate result " + task.getResult()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            finish(null, throwable);
                        }
                    });
        } catch (RemoteException e) {
            // A failed hand-off to the service ends the same way as a failed task.
            finish(null, e);
        }
    }

    /**
     * Whichever path ends first wins. onFinish always follows onSuccess or onError, exactly once.
     */
    private void finish(TranslateResult result, Throwable error) {
        if (done) {
            return;
        }
        done = true;
        if (error == null) {
            callback.onSuccess(result);
        } else {
            callback.onError(error);
        }
        callback.onFinish();
    }
}
