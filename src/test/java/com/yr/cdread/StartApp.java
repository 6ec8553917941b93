/*
 * Runs the app from its launcher activity against a freshly started test backend, following each
 * screen to the next one it starts. After starting the server it grants the permissions the
 * package requests and points the app at the server's URL. The loop builds each activity from the
 * intent the previous one started and lets the looper run in real time. It draws each screen to a
 * PNG, then waits for the screen to finish. The chain ends when a screen starts nothing further.
 */
package com.yr.cdread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Starts the backend stand-in, then the
 * launcher activity of the manifest under Robolectric with its permissions granted, and follows
 * the screens it opens until one waits for the user. Each screen reached is drawn to
 * target/screenshots/N-Name.png and named on the console; the last is the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // frames come with the clock: a running animation then can't hold the looper
        ShadowChoreographer.setPaused(true);
        // Port 0 lets the server pick a free port. The property below passes the chosen URL to the
        // app.
        BackendServer backend = BackendServer.start(0);
        System.setProperty("yr.backend.url", backend.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the package requests, so no runtime permission prompt stops the
        // chain.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n numbers the screens, giving file names such as "1-SplashActivity.png".
        for (int n = 1; intent != null; n++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // a few seconds in: the splash shows its ad and countdown, other screens their data
            run(3000);
            File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            screenshot(screen.getWindow().getDecorView(), png);
            System.out.println("Screen " + n + ": " + screen.getClass().getName() + " -> " + png.getPath());
            // Waits at most 12 s, in 500 ms steps, for the screen to finish. A screen that stays
            // open is still checked for a started activity afterwards.
            for (int waited = 0; waited < 12000 && !screen.isFinishing(); waited += 500) {
                run(500);
            }
            // Null means the screen started nothing, which ends the loop. That screen is reported
            // as the one reached.
            intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null) {
                System.out.println("Screen reached: " + screen.getClass().getName() + " (" + png.getPath() + ")");
            }
        }
        // Reached only when the loop ends without an exception.
        backend.stop();
    }

    /** Lets the main looper run in real time while the background requests answer. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void screenshot(View view, File file) throws Exception {
        // Uses the decor view's current size, so it depends on the view having been laid out by
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
