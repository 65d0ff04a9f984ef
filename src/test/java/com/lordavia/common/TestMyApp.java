package com.lordavia.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lordavia.ad.AdManager;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.translate.TibeticEnglishAService;
import com.lordavia.tibeticenglish.ui.translate.TranslateRequest;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.Service;

import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The app as Robolectric starts it, with Android's part played: the stand-in sites answer through
 * the JVM proxy, and binding TibeticEnglishAService hands over the service's own binder.
 */
public class TestMyApp extends MyApp {
    public static int port;
    private static TibeticEnglishAService service;

    @Override
    public void onCreate() {
        try {
            // WallF and AdManager keep static instances that survive into the next test's app.
            // Clearing them makes super.onCreate build new ones.
            setStatic(WallF.class, "instance", null);
            setStatic(AdManager.class, "instance", null);
            // port is static, so the server starts once per JVM and later apps reuse it.
            if (port == 0) {
                port = StandInServer.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Proxy and properties are set before super.onCreate, so the app's first requests already
        // go to StandInServer.
        StandInServer.useProxy(port);
        System.setProperty("feedback.baseUrl", "http://feedback-service.example/");
        System.setProperty("crash.uri", "http://errlog.example/api/v1/ErrLog/add");
        // The service is made now and created once the app exists; the bridge binds at once.
        service = new TibeticEnglishAService();
        // Robolectric connects no real service. Every bind for this intent gets this service's
        // binder. This must come before super.onCreate, which binds.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, TibeticEnglishAService.class),
                new ComponentName(this, TibeticEnglishAService.class), service.onBind(null));
        super.onCreate();
    }

    /**
     * Creates the bound service and waits until the bridge has it.
     */
    public static void ready() {
        // Runs the service's onCreate, which puts its stored-task load on its executor.
        ServiceController.of(service, null).create();
        try {
            // The service loads its stored tasks on its queue first.
            service.getExecutor().submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final Service bridge = WallF.getService("REMOTE_SERVICE");
        // The bridge connects on the main looper, so it is polled rather than checked once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bridgeConnected(bridge);
            }
        });
    }

    private static boolean bridgeConnected(Service bridge) {
        try {
            // The bridge's private "service" field is set once the connection arrives.
            Field field = bridge.getClass().getDeclaredField("service");
            field.setAccessible(true);
            return field.get(bridge) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; background work goes on meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // Gives up after 15 s. Between checks the main looper is drained and the thread sleeps 20
        // ms, so other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // AssertionError is not an Exception, so the timeout passes through unchanged. Checked
            // exceptions are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Translates through the app's task queue, as the screens do; the outcome is the result or the
     * error.
     */
    public static Object translate(String text, int srcLang, int dstLang) {
        // A one-slot array, since the anonymous callback can only capture final locals.
        final Object[] outcome = new Object[1];
        TranslateRequest task = new TranslateRequest();
        task.setCallback(new TranslateRequest.TranslateCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TranslateResult result) {
                outcome[0] = result;
            }

            @Override
            public void onError(Throwable e) {
                outcome[0] = e;
            }

            @Override
            public void onFinish() {
            }
        });
        TranslateParams params = new TranslateParams();
        params.setSrcText(text);
        params.setSrcLang(srcLang);
        params.setDstLang(dstLang);
        task.execute(params);
        // Ends on a result or an error. A success with a null result would leave the slot empty
        // and time out.
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    /**
     * A user's tap: the app drops taps that come within 600 ms of another.
     */
    public static void click(View view) {
        try {
            // Zeroing the last tap time means this tap is never within 600 ms of another.
            setStatic(MainActivity.class, "lastCheckTime", 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
