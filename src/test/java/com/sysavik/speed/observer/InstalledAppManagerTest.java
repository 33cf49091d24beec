/*
 * Drives the shared installed-app manager over packages placed in Robolectric's package manager.
 * It checks what the manager learns from the backend about each installed game and how it reacts
 * to system install and removal broadcasts. A recording listener turns each callback into a text
 * event. The test waits on those events because scanning and broadcast handling finish
 * asynchronously, and removes the listener at the end because the instance comes from getInstance.
 */
package com.sysavik.speed.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.bean.AppLatestInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppManagerTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events take the form "add 8", "delete 1" or "refresh", which the waits below match exactly.
     */
    private final List<String> events = new ArrayList<>();

    private final InstalledAppManager.AppInfoListener listener = new InstalledAppManager.AppInfoListener() {
        public void onAdd(AppLatestInfo appInfo) {
            events.add("add " + appInfo.gameId);
        }

        public void onUpdate(AppLatestInfo appInfo) {
            events.add("update " + appInfo.gameId);
        }

        public void onDelete(AppLatestInfo appInfo) {
            events.add("delete " + appInfo.gameId);
        }

        public void onRefreshGame() {
            events.add("refresh");
        }
    };

    /**
     * Registers a package with the given version code in the shadow package manager, so it looks
     * installed to the code under test.
     */
    private void installed(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void broadcast(String action, String pkg) {
        // Builds a package-scheme Intent of the kind the system sends on install and removal, e.g.
        // data "package:com.demo.survival".
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
    }

    @Test
    public void installedGamesAreTrackedWithTheirUpdatesAndAcceleratedBuilds() throws Exception {
        // Game 1's server build 120 is accelerated; game 3 has no accelerated build and no newer one.
        installed("com.demo.jianying", 100);
        installed("com.demo.petmatch", 210);
        final InstalledAppManager apps = InstalledAppManager.getInstance();
        apps.addListener(listener);
        // The scan ends with a refresh event; the per-package fields are read only after it.
        apps.scanInstalledApps();
        waitFor(() -> events.contains("refresh"));
        AppLatestInfo jianying = apps.getAppInfos().get("com.demo.jianying");
        assertEquals(100, jianying.oldVersionCode);
        // Installed version 100 is older than the server's build, so canUpdate is 1. Petmatch at
        // 210 has no newer build and gets 0.
        assertEquals(1, jianying.canUpdate);
        assertTrue(jianying.canPlugin);
        AppLatestInfo petmatch = apps.getAppInfos().get("com.demo.petmatch");
        assertEquals(0, petmatch.canUpdate);
        assertFalse(petmatch.canPlugin);
        assertTrue(apps.getUpdatableApps().contains(jianying) && !apps.getUpdatableApps().contains(petmatch));
        assertTrue(apps.getPluginApps().contains(jianying) && !apps.getPluginApps().contains(petmatch));

        installed("com.demo.survival", 3);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.demo.survival");
        // The added survival package maps to game id 8, so its event is "add 8". The removal of
        // jianying arrives as "delete 1".
        waitFor(() -> events.contains("add 8"));
        shadowOf(app.getPackageManager()).deletePackage("com.demo.jianying");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.demo.jianying");
        waitFor(() -> events.contains("delete 1"));
        assertFalse(apps.getAppInfos().containsKey("com.demo.jianying"));
        apps.removeListener(listener);
    }
}
