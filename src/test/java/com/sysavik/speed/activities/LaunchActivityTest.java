/*
 * Drives the launcher activity named in the manifest and checks how it hands over to MainActivity.
 * With a cached splash ad, it stays up for a while, then starts MainActivity without EXTRA_FROM_AD
 * and finishes. A tap on the ad starts MainActivity with EXTRA_FROM_AD, and MainActivity then
 * opens the ad's game detail. Without an ad, the launcher finishes at once and passes its routing
 * extras on, so MainActivity opens the page they name.
 */
package com.sysavik.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.utils.WelcomeAdUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends MainScreenTest {

    /** Starts the activity that the manifest names as the launcher, with the given extras. */
    private Activity launch(Intent extras) throws Exception {
        // getLaunchIntentForPackage resolves the launcher from the manifest, so the test follows
        // whichever class is declared there instead of naming one.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void theCachedAdShowsForAWhileAndATapOnItOpensItsGameOverMain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(null);
        // A first MainActivity start fetches the ad and its image; waiting for both means the
        // launcher below finds an ad with a cached image.
        waitFor(() -> WelcomeAdUtils.getWelcomeAd() != null
                && !WelcomeAdUtils.getCachedAdImage(app, WelcomeAdUtils.getWelcomeAd().img).isEmpty());
        // Drops what that first start launched, so nextStarted() below returns only what the
        // launcher starts.
        shadowOf(app).clearNextStartedActivities();

        Activity launcher = launch(new Intent());
        assertFalse(launcher.isFinishing());
        // Three seconds of idle main looper run the launcher's timed hand-over; before it the
        // launcher was not finishing, after it it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra(MainActivity.EXTRA_FROM_AD, true));
        assertTrue(launcher.isFinishing());

        // A second launcher instance is built because the first one has already finished.
        launch(new Intent()).findViewById(R.id.activity_launch_ad).performClick();
        main = nextStarted();
        assertTrue(main.getBooleanExtra(MainActivity.EXTRA_FROM_AD, false));
        start(main);
        Intent detail = nextStarted();
        assertEquals(GameDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(WelcomeAdUtils.getWelcomeAd().gameId, detail.getStringExtra("gameId"));
    }

    @Test
    public void withNoAdMainOpensAtOnceWithTheExtrasHandedOn() throws Exception {
        Activity launcher = launch(new Intent().putExtra("from", 1)
                .putExtra("page_name", GameDetailFragmentActivity.class.getName())
                .putExtra("page_params", "{\"gameId\":\"5\"}"));
        assertTrue(launcher.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra(MainActivity.EXTRA_FROM_AD, true));
        // Starting MainActivity with the intent the launcher built runs its routing: page_name
        // picks the class and the gameId in page_params becomes a string extra.
        start(main);
        Intent page = nextStarted();
        assertEquals(GameDetailFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("5", page.getStringExtra("gameId"));
    }
}
