/*
 * Runs the app's start-up under Robolectric. Before each test it takes the application, calls
 * TestMyApp.ready and grants three permissions. The splash tests launch SplashActivity through the
 * package's launch intent, answer the consent dialog, advance the main looper and read which
 * activity the splash started. The MainActivity tests build that activity directly and check tab
 * switching, the back key's exit dialog, the tabs pager, the explanation for a denied storage
 * permission and the splash shown again after the app returns from the background.
 */
package com.lordavia.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lordavia.common.TestMyApp;
import com.lordavia.common.widget.PermissionTipDialog;
import com.lordavia.tibeticenglish.CalendarActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.MainTabsAdapter;
import com.lordavia.tibeticenglish.widget.ViewPagerExt;
import com.lordavia.userdatacollection.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Set before every test; its shadow is where permissions are granted or denied.
     */
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        TestMyApp.ready();
        // Granted up front so activities find them already held;
        // aDeniedStoragePermissionIsExplained denies storage again for its own run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Activity launch() {
        // Starting from the package's launch intent builds the splash the way the launcher would;
        // setup() then runs create, start and resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The consent dialog's answer, then the splash runs its course. */
    private Intent answerConsent(Activity splash, int button) {
        // Takes the most recent dialog, which on a first launch is the consent dialog, and clicks
        // the chosen button.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Advances the main looper's clock seven seconds so work the splash posts with a delay of
        // up to that long has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Null when the splash started nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksForConsentAndRefusingClosesTheSplash() {
        Activity splash = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Refusing starts no activity at all, and the splash finishes itself.
        assertNull(answerConsent(splash, R.id.btn_cancel));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingGoesThroughTheSplashAdToTheDailyCardOnTheDaysFirstStart() {
        Activity splash = launch();
        Intent next = answerConsent(splash, R.id.btn_confirm);
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartsOfTheDayGoToTheMainScreen() {
        // The second launch below answers no dialog and is only idled, so it depends on this first
        // launch having been agreed to.
        answerConsent(launch(), R.id.btn_confirm);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchPagesAndBackOpensTheExitDialog() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The star tab shows the fragment tagged CardGroupsFragment and hides TranslateFragment.
        TestMyApp.click(main.findViewById(com.lordavia.xiaomi.tibeticenglish2.R.id.star));
        Fragment cards = main.getSupportFragmentManager().findFragmentByTag("CardGroupsFragment");
        assertTrue(cards.isVisible());
        // Tabs hide fragments rather than removing them, so the hidden one is still found by its
        // tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TranslateFragment").isHidden());
        TestMyApp.click(main.findViewById(com.lordavia.xiaomi.tibeticenglish2.R.id.setting));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SettingFragment").isVisible());
        assertTrue(cards.isHidden());

        // The back key goes straight to onKeyDown; idling the looper lets the dialog fragment's
        // transaction commit, so it can then be found by tag.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment"));
    }

    @Test
    public void tabsPagerBuildsItsPagesAndStaysPutWhileDisabled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh pager is added to the content view so it is attached and can lay out the pages
        // its adapter builds.
        ViewPagerExt pager = new ViewPagerExt(main);
        pager.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
        pager.setAdapter(new MainTabsAdapter(main.getSupportFragmentManager()) {
        });
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle the adapter has built two pages.
        assertEquals(2, pager.getChildCount());

        // A swipe over the first page that no page view takes.
        pager.setEnabled(false);
        long start = SystemClock.uptimeMillis();
        // Six events 20 ms apart: DOWN at width - 10, four MOVEs, and UP at width - 310, so the
        // pointer travels 300 px to the left, a swipe that would move an enabled pager forward.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.onTouchEvent(MotionEvent.obtain(start, start + i * 20, action, pager.getWidth() - 10 - i * 60, 100, 0));
        }
        // Because the pager is disabled, it stays on page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aDeniedStoragePermissionIsExplained() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Denied before setup so MainActivity finds storage missing when it starts and asks for
        // it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = controller.setup().get();
        // Reuses MainActivity's own request code so the result below matches its request.
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionTipDialog);
        assertTrue(dialog.isShowing());
        // OK opens the app's settings page and closes the explanation.
        dialog.findViewById(com.lordavia.xiaomi.tibeticenglish2.R.id.butOK).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheSplashAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears what setup started, so the checks after stop and restart see only later starts.
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.pause().stop();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The restart, start and resume sequence is what the app goes through when it comes back
        // from the background; that return starts the splash with its resume action.
        controller.restart().start().resume();
        Intent splash = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("MVT_ACTION_RESUME_SPLASH_SHOW", splash.getAction());
    }
}
