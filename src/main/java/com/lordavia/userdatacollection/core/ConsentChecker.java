package com.lordavia.userdatacollection.core;

import android.app.Activity;

import io.reactivex.Observable;

/**
 * 当前是否同意数据收集
 */
public interface ConsentChecker {

    /**
     * 是否允许收集数据
     *
     * @return 返回 {@code true} 如果用户选择同意
     */
    Observable<Boolean> requestConsent(Activity activity, boolean force);
}
