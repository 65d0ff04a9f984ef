/*
 * Binds to TibeticEnglishAService in beginLoad and forwards task, DAO and executor requests to the
 * service instance taken from its LocalBinder. The service field is set only by
 * onServiceConnected, which also calls finishLoad, and cleared by onServiceDisconnected. While it
 * is null, each forwarding method logs an error and throws RemoteException instead of returning.
 * Apart from getWallF, callers must wait for loading to finish before using any method.
 */
package com.lordavia.tibeticenglish.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordavia.tibeticenglish.dao.BaseDao;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateTask;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.translate.TibeticEnglishAService;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ManagerService;

import rx.Observable;

import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteServiceBridge extends ManagerService implements ServiceBinder {
	/**
	 * The connection callbacks write this field and every forwarding method reads it; it is null
	 * before the first connect and after a disconnect.
	 */
	private TibeticEnglishAService service;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast accepts only a TibeticEnglishAService.LocalBinder; any other IBinder type
			// throws ClassCastException here.
			TibeticEnglishAService.LocalBinder localBinder = (TibeticEnglishAService.LocalBinder) binder;
			service = localBinder.getService();
			// finishLoad is called only here, so loading completes when the binder arrives, not
			// when beginLoad returns.
			finishLoad();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, each forwarding method throws again until onServiceConnected
			// runs.
			service = null;
		}
	};

	@Override
	public Observable<TranslateTask> deleteTranslateTask(int taskId) throws RemoteException {
        // Every forwarding method uses this same guard: the call is refused with a RemoteException
        // rather than dereferencing a null service.
        if (service == null) {
            logger().error("no remote service!");
            throw (new RemoteException("no remote service!"));
        }
		return service.deleteTask(taskId);
	}

	@Override
	public WallF getWallF() {
		return WallF.getInstance();
	}

	@Override
	public Observable<TranslateTask> submitTranslateTask(TranslateParams params) throws RemoteException {
        if (service == null) {
            logger().error("no remote service!");
            throw (new RemoteException("no remote service!"));
        }
		return service.translate(params);
	}

	@Override
	public Observable<TranslateTask> setTaskFavorite(int taskId, boolean favorite) throws RemoteException {
        if (service == null) {
            logger().error("no remote service!");
            throw (new RemoteException("no remote service!"));
        }
		// The flag is passed straight through to setFavorite.
		return service.setFavorite(taskId, favorite);
	}

	@Override
	public Observable<List<TranslateTask>> getAllTranslateTasks() throws RemoteException {
        if (service == null) {
            logger().error("no remote service!");
            throw (new RemoteException("no remote service!"));
        }
		return service.getTasks();
	}

	@Override
	public <T extends BaseDao> T getDao(Class<T> daoClass) throws RemoteException {
        if (service == null) {
            logger().error("no remote service!");
            throw (new RemoteException("no remote service!"));
        }
		return service.createDao(daoClass);
	}

	@Override
	public void beginLoad() {
		super.beginLoad();
		bindRemoteService();
	}
	
	private void bindRemoteService() {
		Intent intent = new Intent(getContext(), TibeticEnglishAService.class);
		// BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously, so
		// service is still null when beginLoad returns.
		getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public Executor getExecutor() throws RemoteException {
        if (service == null) {
            logger().error("no remote service!");
            throw (new RemoteException("no remote service!"));
        }
		return service.getExecutor();
	}

    private static Logger logger() {
        return LoggerFactory.getLogger("RemoteServiceBridge");
    }

}
