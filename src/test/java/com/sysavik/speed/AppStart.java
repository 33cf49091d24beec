/*
 * Launches the app's launcher activity under Robolectric against a local BackendServer and follows
 * at most one activity it starts. It then prints the visible texts and writes a PNG screenshot.
 * The server starts in a @BeforeClass hook and its url goes into system properties, so it is
 * running before the Application is created. The overriding startBackend then reuses it instead of
 * starting a second one.
 */
package com.sysavik.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.sysavik.speed.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the host's part. Starts the stand-in backend before the
 * Application exists, launches the activity that the manifest names as the launcher, follows it to
 * the page it opens, prints the texts that page shows and saves a screenshot to
 * target/start-screen.png. Not run by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTest {

    private static BackendServer startServer;

    @BeforeClass
    public static void startBackendBeforeTheApplication() throws Exception {
        // Port 0 lets the server pick a free port; getBaseUrl reports the one it used.
        startServer = BackendServer.start(0);
        System.setProperty("speed.base_url", startServer.getBaseUrl());
        System.setProperty("speed.image_server", startServer.getBaseUrl());
    }

    @Override
    public void startBackend() {
        // Overrides the base class's @Before, so no second server starts; Config is pointed at the
        // one already running.
        server = startServer;
        Config.BASE_URL = server.getBaseUrl();
        Config.IMAGE_SERVER = server.getBaseUrl();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name from the manifest's launch intent; setup drives it
        // through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + activity.getClass().getName() + " (launcher) shows:");
        printTexts(activity.getWindow().getDecorView());
        // Advances the main looper's clock by three seconds so delayed posts from the launcher
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null when the launcher started nothing; the launcher itself is then printed and
        // captured.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Keeps running the main looper for three real seconds so the new page can load its
            // data from the server.
            long shown = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > shown);
        }
        Class<? extends Activity> launcher = activity.getClass();

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName() + " shows:");
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== and a dialog over it:");
            printTexts(dialogView);
        }
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogView != null) {
            // Dims the page with half-transparent black, then draws the dialog centred over it. A
            // 1080px-wide decor with a 900px dialog gives an x offset of 90.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
