package com.sysavik.speed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.sysavik.speed.config.Config;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in backend on a free loopback port and points the app at it.
 */
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        Config.BASE_URL = server.getBaseUrl();
        Config.IMAGE_SERVER = server.getBaseUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
