/*
 * Keeps an ordered list of activities and treats the last one as the foreground activity that
 * hosts install dialogs. Callers push and remove activities as they come and go. The two dialog
 * methods build their dialog on the last activity. On confirm, they pass the package name and APK
 * path to PendingUninstallManager or PendingInstallManager, and both of those record the path and
 * start an uninstall of the package.
 */
package com.sysavik.speed.manager;

import android.app.Activity;
import android.view.View;

import com.sysavik.speed.dialog.AccelerateInstallDialogHelper;
import com.sysavik.speed.dialog.NewVersionInstallDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {

    private static ActivityStackManager instance;
    private AccelerateInstallDialogHelper confirmDialog;
    private NewVersionInstallDialogHelper optionDialog;

    /**
     * Ordered from oldest to newest; the last entry is the one each dialog attaches to and the one
     * the confirm buttons pass on.
     */
    private List<Activity> activities;

    public ActivityStackManager() {
        activities = new ArrayList<>();
    }

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * The add is skipped only when the activity is already last, so repeated pushes of the top
     * activity don't duplicate it. An activity that sits deeper in the list is appended again.
     */
    public void pushActivity(Activity activity) {
        if (activities.size() <= 0) {
            activities.add(activity);
        } else {
            Activity currentActivity = activities.get(activities.size() - 1);
            if (activity != currentActivity) {
                activities.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Does nothing when the list is empty. Any exception while building or showing the dialog is
     * printed and then dropped.
     */
    public synchronized void showConfirmDialog(final String pkgName, final String apkPath) {
        if (activities.size() > 0) {
            try {
                confirmDialog = new AccelerateInstallDialogHelper(activities.get(activities.size() - 1));
                confirmDialog.getDialog().setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The activity is read again when the button is clicked, so it is
                        // whichever one is last at that moment, not necessarily the one the dialog
                        // was built on.
                        PendingUninstallManager.getInstance().queueUninstall(activities.get(activities.size() - 1),
                                pkgName, apkPath);
                    }
                });
                confirmDialog.showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void showOptionDialog(final String pkgName, final String apkPath) {
        if (activities.size() > 0) {
            try {
                optionDialog = new NewVersionInstallDialogHelper(activities.get(activities.size() - 1));
                optionDialog.getDialog().setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same flow as the confirm dialog, but it goes through
                        // PendingInstallManager, whose queueUninstall also records the APK path
                        // and starts the uninstall.
                        PendingInstallManager.getInstance().queueUninstall(activities.get(activities.size() - 1),
                                pkgName, apkPath);

                    }
                });
                optionDialog.showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
