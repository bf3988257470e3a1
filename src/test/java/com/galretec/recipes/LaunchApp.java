package com.galretec.recipes;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of run.sh, not a test (its name keeps it out of the normal test run): starts the
 * app through the manifest's launcher intent in Robolectric, follows every activity the app starts
 * until nothing happens for a while, then prints the reached activity's class name and saves its
 * screen as launch.png in the build directory. The API stand-in server must already be running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /** The app counts as settled when no activity starts and no server answer arrives this long. */
    private static final long QUIET_MS = 2000;
    private static final long STEP_MS = 50;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);

        ActivityController<? extends Activity> current = null;
        long quietSince = System.currentTimeMillis();
        while (intent != null || System.currentTimeMillis() - quietSince < QUIET_MS) {
            if (intent != null) {
                if (current != null) {
                    current.pause().stop();
                    if (current.get().isFinishing()) {
                        current.destroy();
                    }
                }
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).setup();
                quietSince = System.currentTimeMillis();
            } else {
                // Requests are answered on real threads, which post to the main looper.
                Thread.sleep(STEP_MS);
                if (!shadowOf(getMainLooper()).isIdle()) {
                    quietSince = System.currentTimeMillis();
                }
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            }
            intent = shadowOf(app).getNextStartedActivity();
        }

        View screen = current.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("buildDir", "target"), "launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + current.get().getClass().getName() + "; screen saved to " + png.getAbsolutePath());
    }
}
