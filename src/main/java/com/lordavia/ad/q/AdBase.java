/*
 * Base for every ad type: holds app credentials, an AdConfig for name, scene and format that is
 * created on first use, loaded and shown flags, the last error and a list of callbacks. Subclasses
 * report SDK events through the notify methods, which log through the event listener and then call
 * the registered callbacks. getLogger returns the field unchecked, so setLogger must run before
 * any notify method. show clears the loaded flag, which lets the next notifyLoaded fire again.
 */
package com.lordavia.ad.q;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.lordavia.ad.p.AdConfig;
import com.lordavia.ad.p.AdOptions;
import com.lordavia.ad.listener.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AdBase implements AdLifecycle, AdMarker {

    protected AdConfig config;
    protected List<AdCallback> callbacks;
    private String appKey;
    private String appName;
    private String appSecret;
    private boolean loaded =false;
    private boolean shown=false;
    private String lastError = null;
    private AdEventListener logger;

    /**
     * The list is created on the first call even when the callback is null. Null callbacks are not
     * added, but duplicates are, so a callback added twice is called twice.
     */
    public void addCallback(AdCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<AdCallback>();
        }
        if (callback != null) {
            callbacks.add(callback);
        }
    }



    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSecret() {
        return appSecret;
    }

    protected void setLastError(String error) {
        this.lastError = error;
    }
    /**
     * Each of the four config setters creates the AdConfig on first use, so they can be called in
     * any order.
     */
    public void setAdName(String adName) {
        if(config==null){
            config=new AdConfig();
        }
        config.setAdName(adName);
    }

    public void setOptions(String options) {
        if(config==null){
            config=new AdConfig();
        }
       // AdConfig.setOptions stores nothing, so this call only makes sure config exists.
       config.setOptions(options);
    }

    public void setScene(String scene) {
        if(config==null){
            config=new AdConfig();
        }
        config.setScene(scene);
    }

    public void setFormat(String format) {
        if(config==null){
            config=new AdConfig();
        }
        config.setFormat(format);
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls onClicked on each non-null callback in order; an exception from one is printed and
     * ends the loop, so later callbacks miss the click.
     */
    protected void notifyClicked() {
        getLogger().onEventStarted("AdClicked","onAdCallbackClicked");
        if (callbacks != null) {
            try {
                for (AdCallback cb : callbacks) {
                    if (cb != null) {
                        cb.onClicked();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void notifyLoaded() {
        // Fires only when loaded goes from false to true. A repeated load report is dropped, log
        // entry included, until show or setLoaded(false) clears the flag.
        if(!isLoaded()) {
            setLoaded(true);
            getLogger().onEventStarted("AdCallback","onAdCallbackLoaded");
            if (callbacks != null) {
                try {
                    for (AdCallback cb : callbacks) {
                        if (cb != null) {
                            cb.onLoaded();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Default has nothing to release; adapters free their SDK objects after calling it.
     */
    public void destroy() {

    }

    /**
     * The ad's view has been drawn into its container, so the ad counts as shown.
     */
    protected void notifyRendered() {
        // Sets only the flag and a log entry; AdCallback has no render event, so no callback is
        // called.
        setShown(true);
        getLogger().onEventStarted("AdCallback","onAdCallbackRendered");
    }

    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    public void reset() {
        // Clears only the callbacks; loaded, shown, config and lastError keep their values.
        clearCallbacks();
    }

    public void applyOptions(AdOptions options) {

    }

    public void show(ViewGroup container) {
        // Clearing loaded lets notifyLoaded fire again for the next ad; overrides that skip super
        // leave the flag set.
        setLoaded(false);
    }

    public void setLogger(AdEventListener eventListener) {
        logger = eventListener;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppName(String appName) {
        this.appName=appName;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret=appSecret;
    }

    public String getLastError() {
        return lastError;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    protected void notifyError(String errorMessage) {
        // Neither sets lastError nor clears loaded; setLastError is a separate call.
        getLogger().onEventStarted("AdCallback","onAdCallbackError:"+errorMessage);
        if(callbacks!=null) {
            try {
                for (AdCallback cb : callbacks) {
                    if(cb!=null) {

                        cb.onError(errorMessage);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getAdName() {
        // These three getters return null until a config setter has run.
        return config==null?null:config.getAdName();
    }

    public String getScene() {
        return config==null?null:config.getScene();
    }

    public String getFormat() {
        return config==null?null:config.getFormat();
    }

    protected AdEventListener getLogger() {
        return logger;

    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * 沿着ContextWrapper链找出所属的Activity，找不到时返回null
     */
    public static Activity findActivity(Context context) {
        // An Activity is itself a ContextWrapper, so the inner check catches it. The walk stops at
        // the first context that is not a wrapper, and a null context returns null at once.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
