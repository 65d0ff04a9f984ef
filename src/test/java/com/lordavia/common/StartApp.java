/*
 * Drives the real launch path on a 360 by 640 dp xhdpi screen with native graphics, so views draw
 * into real bitmaps. follow turns each Intent a screen starts into the next live activity. show
 * numbers and saves a capture after each step. Between steps, idleFor advances the main looper's
 * clock so timed work can run.
 */
package com.lordavia.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lordavia.common.act.SplashActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: launches the app from its launcher as a first-run user meets it, agrees to
 * the consent dialog, lets the splash run, goes on through the daily card to the main screen and
 * its three tabs, and saves a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Counts captures for the file-name prefix, so the files sort in the order they were taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the splash is built, so the remote service bridge is connected when
        // screens start using it.
        TestMyApp.ready();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash);
        // Clicks confirm on the most recently shown dialog, which must be the consent dialog at
        // this point.
        ShadowDialog.getLatestDialog().findViewById(com.lordavia.userdatacollection.core.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity calendar = follow(splash);
        TestMyApp.click(calendar.findViewById(R.id.calendar_close));
        Activity main = follow(calendar);
        for (int tab : new int[]{R.id.star, R.id.setting, R.id.home}) {
            TestMyApp.click(main.findViewById(tab));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(main);
        }
    }

    /** Starts the screen the given one opened, as Android would. */
    private Activity follow(Activity from) throws Exception {
        // getNextStartedActivity also takes the Intent off the shadow's queue, so each call yields
        // the next screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The screen is built through its lifecycle with that same Intent, so it sees any extras
        // the previous screen put in.
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        String name = (++shot) + "-" + activity.getClass().getSimpleName();
        System.out.println("Showing " + activity.getClass().getName() + " (target/screens/" + name + ".png)");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Dialogs have their own window, so the dialog decor is drawn over the activity's,
            // centred by half the size difference: a 600-pixel-wide dialog on the 720-pixel screen
            // shifts 60 pixels right.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File dir = new File("target/screens");
        // The directory is relative to the working directory and created if absent.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
