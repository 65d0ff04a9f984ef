/*
 * Tracks the readiness of one service and lets other code wait for it. beginLoad marks the service
 * as loading and takes the single fair permit. finishLoad sets ready, notifies the pending
 * listeners and returns the permit. awaitReady blocks on that permit while a load is in progress.
 * addListener and finishLoad share the object lock, so each added listener is notified once.
 */
package com.lordavia.wallf.f;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lordavia.wallf.ServiceLocator;
import com.lordavia.wallf.WallF;

public abstract class Service {

    public abstract WallF getWallF();

    private static Logger logger(){
        return LoggerFactory.getLogger("WallFService");
    }
    //服务就绪前加入的监听，将在服务就绪后依次通知
    private List<ServiceLocator.Listener> pendingListeners = Collections.synchronizedList(new ArrayList<ServiceLocator.Listener>(3));
    //加载服务的信号量
    private Semaphore loadPermit = new Semaphore(1, true);
    //是否已标记就绪
    private boolean ready;

    private volatile boolean loading = false, loaded = false;

    /**
     * 添加监听，如果服务已就绪会立即触发
     */
    public synchronized void addListener(ServiceLocator.Listener listener){
        // Holds the same lock as finishLoad, so a listener is either pending when it runs or
        // notified here.
        if(ready){
            listener.onServiceLoaded(this);
        }else{
            pendingListeners.add(listener);
        }
    }

    public Context getContext(){
        return getWallF().getContext();
    }

    public boolean isLoading(){
        return loading;
    }

    public boolean isLoaded(){
        return loaded;
    }

    /**
     * Holding the permit until finishLoad is called is what makes awaitReady wait.
     */
    public void beginLoad(){
        loading = true;
        try {
            loadPermit.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void finishLoad(){
        ready = true;
        for (ServiceLocator.Listener listener : pendingListeners) {
            listener.onServiceLoaded(this);
        }
        pendingListeners.clear();
        loadPermit.release();
    }

    /**
     * A free permit means loading has not begun, so the method polls every 300 ms by recursion
     * until the service is ready or a load takes the permit. When it waits on the permit, it
     * returns right after the release, by which time ready is already set.
     */
    public void awaitReady(){
        if(ready){
            return;
        }else if(loadPermit.tryAcquire()){
            loadPermit.release();
            logger().warn("wait service before service created!");
            try {
                Thread.sleep(300);
                awaitReady();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            try {
                loadPermit.acquire();
                loadPermit.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
