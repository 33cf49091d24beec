/*
 * Exercises the app's handling of a downloaded game build while another build of the same package
 * is installed. The app shows a titled dialog, and confirming it asks the system to uninstall the
 * installed package. Once the removal is broadcast, it starts installing the downloaded archive.
 * For an accelerated build, the install broadcast then deletes the APK and a toast reports the
 * freed space.
 */
package com.sysavik.speed.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallAPKReceiverTest extends DownloadHostTest {

    /**
     * The signature set on this app itself in signTheApp; in these tests a racer package carrying
     * it is the accelerated build.
     */
    private static final Signature OURS = new Signature("5eed");

    @Before
    public void signTheApp() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
        Robolectric.buildActivity(DownloadManagerActivity.class).setup();
    }

    private void installed(int versionCode, Signature signature) {
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.demo.racer";
        racer.versionCode = versionCode;
        racer.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(racer);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.demo.racer")));
        // Idling the main looper runs the receiver's work for the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Downloads game 6 whose server build is accelerated (is_jiasu 2) or not, and confirms the dialog it ends in. */
    private File downloadAndConfirm(int isJiasu, String title) throws Exception {
        String url = server.getBaseUrl() + "/files/apk/6_1.apk";
        // Queues game 6, version 50 on channel 1, with is_jiasu chosen by the caller. The size of
        // 229376 bytes is what the later toast's 224.0K comes from.
        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), new DownloadGameNeedChannelBean(
                new JSONObject().put("gid", "6").put("package", "com.demo.racer").put("version", 50).put("channel", 1)
                        .put("size", 229376).put("type_name", "安卓").put("is_jiasu", isJiasu).put("down_url", url)), "下载管理");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.layout_base_notice_dialog_title)).getText().toString());
        // Confirming starts an ACTION_DELETE activity for the racer package rather than an
        // install.
        dialog.findViewById(R.id.layout_floating_permission_dialog_confirm).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.demo.racer", uninstall.getDataString());
        // The test removes the package itself, as the user would on accepting the uninstall, then
        // broadcasts the removal that triggers the install intent.
        shadowOf(app.getPackageManager()).deletePackage("com.demo.racer");
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // The saved file is found through the history record keyed by game id, channel and URL.
        return new File(DownloadHistoryDao.getDownload(DownloadHistoryDao.buildMd5Key("6", 1, url)).getSavePath());
    }

    @Test
    public void anInstalledGameMakesWayForItsAcceleratedBuildWhoseApkGoesOnceInstalled() throws Exception {
        installed(40, new Signature("0ca4"));
        File apk = downloadAndConfirm(2, "加速版安装");

        installed(50, OURS);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        // 229376 bytes / 1024 = 224.0, which gives the K figure in the toast.
        assertEquals("安装文件已删除，释放224.0K空间", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
    }

    @Test
    public void anInstalledAcceleratedGameMakesWayForANewPlainBuild() throws Exception {
        installed(50, OURS);
        // Here the installed build already carries the app's signature. A plain build (is_jiasu 1)
        // leads to the new-version dialog and the same uninstall-then-install sequence.
        downloadAndConfirm(1, "新版安装");
    }
}
