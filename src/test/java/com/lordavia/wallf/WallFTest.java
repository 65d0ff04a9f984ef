package com.lordavia.wallf;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lordavia.wallf.f.ManagerService;
import com.lordavia.wallf.f.ServiceNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WallFTest {

    /** Finishes loading a moment after the locator begins it, on a thread of its own. */
    static class SlowService extends ManagerService {
        final AtomicBoolean finished = new AtomicBoolean();

        @Override
        public void beginLoad() {
            super.beginLoad();
            new Thread(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                finished.set(true);
                finishLoad();
            }).start();
        }
    }

    @Before
    public void freshManager() throws Exception {
        Field instance = WallF.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void registeredServiceIsLoadedAndAwaitReadyWaitsForIt() {
        SlowService service = new SlowService();
        WallF.register("SLOW_SERVICE", service);
        WallF.init(RuntimeEnvironment.getApplication(), new WallFConfig());

        SlowService found = WallF.<SlowService>serviceRef("SLOW_SERVICE").get();
        assertSame(service, found);
        found.awaitReady();
        assertTrue(service.finished.get());
        assertTrue(service.isLoading());
    }

    @Test(expected = ServiceNotFoundException.class)
    public void unknownKeyThrows() {
        WallF.serviceRef("NO_SUCH_SERVICE").get();
    }
}
