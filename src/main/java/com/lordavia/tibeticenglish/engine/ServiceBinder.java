/*
 * Declares a bound service's contract. It covers DAO lookup typed by the requested class, listing
 * and submitting translate tasks from TranslateParams, deleting or favouriting a task by id, and
 * handing out an Executor. Each method declares RemoteException, so callers must handle it on
 * every call.
 */
package com.lordavia.tibeticenglish.engine;

import android.os.RemoteException;

import com.lordavia.tibeticenglish.dao.BaseDao;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateTask;

import java.util.List;
import java.util.concurrent.Executor;

import rx.Observable;

public interface ServiceBinder {

    <T extends BaseDao> T getDao(Class<T> daoClass) throws RemoteException;

    Observable<List<TranslateTask>> getAllTranslateTasks() throws RemoteException;

    Observable<TranslateTask> submitTranslateTask(TranslateParams params) throws RemoteException;

    Observable<TranslateTask> deleteTranslateTask(int taskId) throws RemoteException;

    /**
     * The favourite flag is stored on the task with this id.
     */
    Observable<TranslateTask> setTaskFavorite(int taskId, boolean favorite) throws RemoteException;

    Executor getExecutor() throws RemoteException;
}
