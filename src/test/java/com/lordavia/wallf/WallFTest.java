/*
 * Robolectric tests for WallF and for crash reporting. The first test registers a service under a
 * key before init() and checks that serviceRef(key).get() returns that same object. It also checks
 * that awaitReady() returns only after the service's background load has set its flag. The second
 * test raises one ACRA report, finds the pending JobScheduler job and starts its sender service by
 * hand. It then polls StandInServer.crashReports until the report arrives. Before each test
 * WallF's static instance field is cleared by reflection, so no test starts with an instance left
 * by another.
 */
package com.lordavia.wallf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.lordavia.common.TestMyApp;
import com.lordavia.wallf.f.ManagerService;
import com.lordavia.wallf.f.ServiceNotFoundException;

import org.acra.ACRA;
import org.acra.sender.JobSenderService;
import org.acra.sender.LegacySenderService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WallFTest {

    /** Finishes loading a moment after the locator begins it, on a thread of its own. */
    static class SlowService extends ManagerService {
        /**
         * Written only by the loading thread after its sleep, so a true value after awaitReady()
         * shows that the wait outlasted the load.
         */
        final AtomicBoolean finished = new AtomicBoolean();

        @Override
        public void beginLoad() {
            super.beginLoad();
            // Loading ends on a separate thread after about 200 ms, so beginLoad() returns while
            // the service is still unready and awaitReady() has something to wait for.
            new Thread(() -> {
                try {
                    // An interrupt only cuts the wait short; the load is still finished below.
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                // The flag is set before finishLoad(), so it is already true when the finish is
                // signalled; in the other order the check after awaitReady() could read false.
                finished.set(true);
                finishLoad();
            }).start();
        }
    }

    @Before
    public void freshManager() throws Exception {
        // set(null, null) is the static form of Field.set, so the private static instance is reset
        // to null before every test.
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

    @Test
    public void crashReportReachesTheCrashEndpointThroughTheSendJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // crashReports is static and outlives each test, so only entries past this count belong to
        // this test.
        int before = StandInServer.crashReports.size();
        // The false argument reports the exception without ending the application.
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash report test"), false);

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The report only becomes a pending job some time after handleException returns, so the
        // test polls until one exists.
        TestMyApp.waitFor(() -> !scheduler.getAllPendingJobs().isEmpty());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        ServiceInfo sender = app.getPackageManager().getServiceInfo(job.getService(), 0);
        assertEquals(JobSenderService.class.getName(), sender.name);
        // JobScheduler binds a job service only when that service is protected by this permission.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, sender.permission);
        // The legacy sender serves only Android before 5.1, so here it is declared but disabled.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, LegacySenderService.class),
                PackageManager.MATCH_DISABLED_COMPONENTS));

        // Android starts the job's service and hands it the job.
        JobSenderService service = Robolectric.buildService(JobSenderService.class).create().get();
        // Nothing here runs the pending job, so onStartJob is called directly. It gets the job's
        // own id and extras; the other arguments are null, zero or false.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        TestMyApp.waitFor(() -> StandInServer.crashReports.size() > before);
        // Index before is the first report stored after this test raised its exception.
        assertTrue(StandInServer.crashReports.get(before).contains("crash report test"));
    }

    @Test(expected = ServiceNotFoundException.class)
    public void unknownKeyThrows() {
        WallF.serviceRef("NO_SUCH_SERVICE").get();
    }
}
