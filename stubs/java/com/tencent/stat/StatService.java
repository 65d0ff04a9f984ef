// Stand-in for Tencent MTA analytics (com.tencent.stat): keeps on the device, in order, what the app
// reports (custom properties, custom events, pages shown), so it can be read back from EVENTS.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {
    /** One line per report: "property {json}", "event id {key=value}" or "page ClassName". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void reportCustomProperty(Context context, JSONObject properties) {
        EVENTS.add("property " + properties);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        EVENTS.add("event " + eventId + " " + properties);
    }

    /** Counts each activity shown as a page view. */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                EVENTS.add("page " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
