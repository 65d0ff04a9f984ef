/*
 * Loads registered services one at a time, in the order the map was filled. start calls loadNext,
 * which takes the entry after the last one handed out and runs loadService on the pool, or on the
 * caller's thread when there is no pool. loadService attaches the logging listener and calls
 * beginLoad unless the service is already loading or loaded. It then calls loadNext itself, so
 * each service is handed out from the previous one's thread. The map is shared with the manager
 * that registers services, and currentKey is the cursor all calls share.
 */
package com.lordavia.wallf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lordavia.wallf.f.Service;

/**
 * 默认的服务加载器实现
 */
public class DefaultServiceLocator implements ServiceLocator {

    /**
     * Key of the last service handed out; it stays null until nextService first runs.
     */
    private String currentKey;
    private boolean closed;
    private ServiceLocator.Listener loadListener = new ServiceLocator.Listener() {
        @Override
        public void onServiceLoaded(Service service) {
            if(isDebugEnabled()){
                String name = getServiceName(service);
                logger().debug("Load Service: " + name + " is ready!");
            }
            if(listener != null){
                listener.onServiceLoaded(service);
            }
        }
    };
    private ServiceLocator.Listener listener;

    private LinkedHashMap<String, Service> services;
    private WallF manager;
    private ExecutorService executor;

    /**
     * A threads value of zero or less leaves executor null, so every load runs on the calling
     * thread.
     */
    public DefaultServiceLocator(WallF manager, LinkedHashMap<String, Service> services, int threads){
        this.services = services;
        this.manager = manager;
        if(threads > 0){
            this.executor = Executors.newFixedThreadPool(threads);
        }
    }

    private static Logger logger(){
        return LoggerFactory.getLogger("DefaultServiceLocator");
    }

    /**
     * The scan starts from the beginning each time. With keys a, b, c and currentKey b, a is
     * skipped, b sets found and c is returned. When currentKey is the last key, or is not in the
     * map, the loop ends with null.
     */
    private synchronized Service nextService(){
        if(closed)return null;
        boolean found = false;
        Service result = null;
        for (Map.Entry<String, Service> entry : services.entrySet()) {
            String key = entry.getKey();
            if(currentKey == null){
                currentKey = key;
                result = entry.getValue();
                break;
            }else{
                if(found){
                    currentKey = key;
                    result = entry.getValue();
                    break;
                }
                if(key.equals(currentKey)){
                    found = true;
                }
            }

        }
        return result;
    }

    private boolean isDebugEnabled(){
        WallFConfig config = manager.getConfig();
        if(config != null){
            return config.isDebug();
        }
        return false;
    }

    /**
     * With an empty map the first call already shuts the pool down, so services added afterwards
     * are not loaded.
     */
    private void loadNext() {
        Service next = nextService();
        if(next != null){
            if(executor != null){
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadService(next);
                    }
                });
            }else{
                loadService(next);
            }
        }else if(executor != null){
            // Every service has been handed out, so the pool's threads can end.
            executor.shutdown();
        }
    }

    private void loadService(Service service) {
        //添加监听
        service.addListener(loadListener);
        //启动
        if(isDebugEnabled()){
            String name = getServiceName(service);
            logger().debug("Load Service: " + name + " start");
        }
        if(service.isLoading()){
            //不重复加载
        }else if(service.isLoaded()){
            //不再加载
        }else{
            service.beginLoad();
        }
        loadNext();
    }

    @Override
    public void start() {
        loadNext();
    }

    /**
     * Compares services by identity while scanning the map, and returns null for a service that is
     * not registered.
     */
    public String getServiceName(Service service){
        for (Map.Entry<String, Service> entry : services.entrySet()) {
            if(entry.getValue() == service){
                return entry.getKey();
            }
        }
        return null;
    }
}
