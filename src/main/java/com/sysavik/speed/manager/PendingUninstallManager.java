/*
 * Same pattern as PendingInstallManager, and reached from ActivityStackManager's confirm dialog.
 * It remembers an APK path per package, starts the uninstall, and installs that APK when
 * installPending is called. The map entry acts as the guard, so repeated requests for a package do
 * nothing until installPending removes it.
 */
package com.sysavik.speed.manager;

import android.content.Context;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.StatisticsTracker;

import java.util.HashMap;
import java.util.Map;

public class PendingUninstallManager {

    private static PendingUninstallManager instance;
    private Map<String, String> pendingApks;

    public PendingUninstallManager() {
        pendingApks = new HashMap<>();
    }

    public static synchronized PendingUninstallManager getInstance() {
        if (instance == null) {
            instance = new PendingUninstallManager();
        }
        return instance;
    }

    public void queueUninstall(Context context, String pkgName, String apkPath) {
        if (!pendingApks.containsKey(pkgName)) {
            pendingApks.put(pkgName, apkPath);
            CommonHelper.uninstallApk(context, pkgName);
        }
    }

    /**
     * Same as queueUninstall plus a statistics event carrying the game name. The event is sent
     * only when the package wasn't already queued.
     */
    public void queueUninstallAndDelete(Context context, String pkgName, String apkPath, String gameName) {
        if (!pendingApks.containsKey(pkgName)) {
            pendingApks.put(pkgName, apkPath);
            CommonHelper.uninstallApk(context, pkgName);
            StatisticsTracker.trackPluginClick(context, gameName);
        }
    }

    public void installPending(String pkgName) {
        if (pendingApks.containsKey(pkgName)) {
            CommonHelper.installApk(SysaVikSpeedApplication.getAppContext(), pendingApks.get(pkgName), pkgName);
            // The entry is removed after the install call, so each queued APK is installed at most
            // once per queue.
            pendingApks.remove(pkgName);
        }
    }


}
