package com.lordavia.userdatacollection.core;

/**
 * boolean存储封装
 */
public interface ConsentStore {

    /**
     * Keys checked against the store: compliance_has_shown, user_has_agreed and
     * collection_enabled.
     */
    boolean contains(String key);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);
}
