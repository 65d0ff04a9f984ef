package com.lordavia.tibeticenglish.engine;

import android.os.RemoteException;

import com.lordavia.tibeticenglish.dao.BaseDao;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateTask;

import java.util.List;
import java.util.concurrent.Executor;

public interface ServiceBinder {

    <T extends BaseDao> T getDao(Class<T> tClass) throws RemoteException;

    i.e_2<List<TranslateTask>> getAllTranslateTasks() throws RemoteException;

    i.e_2<TranslateTask> submitTranslateTask(TranslateParams params) throws RemoteException;

    i.e_2<TranslateTask> getTranslateTask(int taskId) throws RemoteException;

    /**
     * The force flag is passed along with the task id.
     */
    i.e_2<TranslateTask> getTranslateTaskCached(int taskId, boolean force) throws RemoteException;

    Executor getExecutor() throws RemoteException;
}
