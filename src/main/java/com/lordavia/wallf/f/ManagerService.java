/*
 * Service whose manager is always the shared WallF singleton.
 */
package com.lordavia.wallf.f;

import com.lordavia.wallf.WallF;

/**
 * 绑定到WallF单例的服务
 */
public class ManagerService extends Service {

    @Override
    public WallF getWallF() {
        return WallF.getInstance();
    }
}
