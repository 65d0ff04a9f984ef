package com.lordavia.userdatacollection.core;

/**
 * boolean存储封装
 */
public interface ConsentStore {

    /**
     * Whether the key's stored boolean is true; a missing key reads as false.
     */
    boolean isTrue(String key);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);
}
