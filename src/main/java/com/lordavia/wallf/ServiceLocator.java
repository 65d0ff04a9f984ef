/*
 * Contract for starting service loading and being told when a service is ready.
 */
package com.lordavia.wallf;

import com.lordavia.wallf.f.Service;

/**
 * 服务定位器，用于定位服务
 */
public interface ServiceLocator {


    void start();

    interface Listener{
        void onServiceLoaded(Service service);
    }
}
