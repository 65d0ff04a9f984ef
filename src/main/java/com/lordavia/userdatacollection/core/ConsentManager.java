/*
 * Process-wide singleton that forwards consent calls to one provider, built by the factory passed
 * to setProviderFactory. Each forwarded call does nothing until a factory has produced that
 * delegate. checkConsent also limits itself: it keeps the last run time in the
 * consent_default_prefers store and passes the call on at most once per 24 hours.
 */
package com.lordavia.userdatacollection.core;

import android.app.Activity;

import com.lordavia.userdatacollection.core.callback.ConsentCallback;
import com.lordavia.userdatacollection.core.callback.ConsentConfig;
import com.lordavia.userdatacollection.core.callback.ConsentProvider;
import com.lordavia.userdatacollection.core.callback.ConsentProviderFactory;
import com.lordavia.userdatacollection.core.consent.SharedPrefsConsentStore;

/**
 * 统一管理隐私相关框架的入口，调用转交给工厂创建的实现
 */
public class ConsentManager implements ConsentProvider {
    private static ConsentManager instance;
    private ConsentProvider delegate;
    /**
     * Key under which the time of the last check is stored, in epoch milliseconds.
     */
    private String lastCheckKey = "PREFER_KEY_LAST_CHECK_TIME";

    private ConsentManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }

        return instance;
    }

    /**
     * A null factory leaves the current delegate in place; a non-null one replaces it with a fresh
     * provider.
     */
    public synchronized void setProviderFactory(ConsentProviderFactory factory) {
        if (factory != null) {
            delegate = factory.createProvider();
        }
    }

    /**
     * 每天要求一次请求确认
     */
    @Override
    public void checkConsent(Activity context) {
        SharedPrefsConsentStore store = new SharedPrefsConsentStore(context, "consent_default_prefers");
        long lastCheckDate = store.getLong(lastCheckKey, 0L);
        // A stored 0 means the check has never run. 24 * 3600 * 1000L is 86,400,000 ms, and the L
        // keeps the product in long. The test is strictly greater: with a last check at t, a call
        // at t + 86,400,001 forwards and one at t + 86,400,000 does not.
        if (lastCheckDate == 0 || System.currentTimeMillis() - lastCheckDate > 24 * 3600 * 1000L) {
            // The time is saved before the delegate is consulted, so a call made while no delegate
            // exists still uses up that day's check.
            store.putLong(lastCheckKey, (System.currentTimeMillis()));
            if (delegate != null) {
                delegate.checkConsent(context);
            }
        }
    }

    @Override
    public void initWithCallback(Activity context, ConsentCallback callback) {
        if (delegate != null) {
            delegate.initWithCallback(context, callback);
        }
    }

    @Override
    public void initWithConfig(Activity context, ConsentConfig config, ConsentCallback callback) {
        if (delegate != null) {
            delegate.initWithConfig(context, config, callback);
        }
    }

}
