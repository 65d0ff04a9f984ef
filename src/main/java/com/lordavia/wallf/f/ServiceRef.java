/*
 * Holds a key and looks its service up on each get, casting the result unchecked to T.
 */
package com.lordavia.wallf.f;

import com.lordavia.wallf.WallF;

/**
 * 懒加载服务引用，用于延迟查找服务对象
 */
public class ServiceRef<T> {
    private String name;
    private WallF manager;
    public ServiceRef(String name){
        this.name = name;
    }

    public T get() throws ServiceNotFoundException, ClassCastException{
        if(manager == null){
            return (T) WallF.getService(name);
        }else{
            return (T) manager.findService(name);
        }
    }
}
