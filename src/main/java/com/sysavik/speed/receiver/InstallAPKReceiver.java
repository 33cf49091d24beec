/*
 * Reacts to package-added and package-removed broadcasts. On install it notifies the download
 * manager and registers the app's label, version code and a 2-or-1 flag with the installed-app
 * registry. It then deletes the package file recorded for that package and shows a toast with the
 * space freed. On removal it drops the app from the registry, notifies the download manager and
 * hands the package name to the pending uninstall and install managers.
 */
package com.sysavik.speed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.PendingInstallManager;
import com.sysavik.speed.manager.PendingUninstallManager;
import com.sysavik.speed.manager.TempDataHolder;
import com.sysavik.speed.observer.InstalledAppManager;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.utils.ToastHelper;

import java.io.File;

public class InstallAPKReceiver extends BroadcastReceiver{

    /**
     * Context and package name are kept in fields but overwritten on every broadcast; they are
     * only meaningful during the current onReceive.
     */
    private Context context;
    private String packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The data string has the form "package:<name>", so removing the prefix leaves the bare
        // package name used by every call below.
        packageName = intent.getDataString();
        packageName = packageName.replace("package:", "");

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            DownloadManager.getInst().notifyInstall(packageName);

            // The label stays empty if the package lookup fails, and registration still goes ahead
            // with it.
            String appName = "";
            try {
                PackageManager pkgManager = context.getPackageManager();
                ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appName =  appInfo.loadLabel(pkgManager).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int versionCode = CommonHelper.getVersionCodeByPackage(context, packageName);
            boolean isJiasu = SignatureUtils.isJiaSuGame(context, packageName);
            // The last argument is 2 when SignatureUtils.isJiaSuGame returns true and 1 otherwise.
            InstalledAppManager.getInstance().queryAppInfo(packageName, versionCode, appName,(isJiasu ? 2 : 1));

            // 安装完成后删除记录的安装包文件，并提示释放的空间
            String filePath = TempDataHolder.getInstance().take(packageName);
            if(!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if(file.exists()) {
                    // The size is read before deleting, because after deletion File.length reports
                    // 0 and the toast would show nothing freed.
                    long size = file.length();
                    file.delete();
                    String sizeText = CommonHelper.formatSize(size);
                    ToastHelper.showShort(this.context, "安装文件已删除，释放" + sizeText + "空间");
                }
            }
        }

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            InstalledAppManager.getInstance().removeAppInfo(packageName);

            DownloadManager.getInst().notifyRemove(packageName);
            PendingUninstallManager.getInstance().installPending(packageName);
            PendingInstallManager.getInstance().installPending(packageName);
        }
    }
}
