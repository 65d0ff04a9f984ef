/*
 * Plain holder for a platform account's name, id, key and secret. appId has no setter here;
 * subclasses such as PlatformAdUnits assign it through the protected field.
 */
package com.lordavia.ad.strategy;

public class AdAppId {
    protected String appName;
    protected String appId,appKey,appSecret;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
