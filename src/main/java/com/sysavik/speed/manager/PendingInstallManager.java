/*
 * Remembers an APK path for each package name and starts that package's uninstall; installPending
 * later installs the remembered APK and forgets it. A second queue for the same package is ignored
 * until installPending clears the entry, and installPending for an unknown package does nothing.
 */
package com.sysavik.speed.manager;

import android.content.Context;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.utils.CommonHelper;

import java.util.HashMap;
import java.util.Map;

public class PendingInstallManager {

    private static PendingInstallManager instance;
    private Map<String, String> pendingApks;

    public PendingInstallManager() {
        pendingApks = new HashMap<>();
    }

    public static synchronized PendingInstallManager getInstance() {
        if(instance == null) {
            instance = new PendingInstallManager();
        }
        return instance;
    }

    public void queueUninstall(Context context, String pkgName, String apkPath) {
        if (!pendingApks.containsKey(pkgName)) {
            pendingApks.put(pkgName, apkPath);
            CommonHelper.uninstallApk(context, pkgName);
        }
    }

    public void installPending(String pkgName) {
        if (pendingApks.containsKey(pkgName)) {
            CommonHelper.installApk(SysaVikSpeedApplication.getAppContext(), pendingApks.get(pkgName), pkgName);
            pendingApks.remove(pkgName);
        }
    }

}
