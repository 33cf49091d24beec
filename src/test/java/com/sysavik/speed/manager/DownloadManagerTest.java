/*
 * Robolectric tests of DownloadManager. A task fails when storage is short or the server lacks the
 * file. Failed downloads saved in DownloadHistoryDao resume after a connectivity broadcast: at
 * once on wifi, or after the mobile-data question shown by DialogActivity. game builds a bean for
 * a test apk by gid, and stateOf reads the stored state by the same key the manager uses. failedOn
 * writes an error record as if an earlier download had broken off. States are polled with waitFor
 * because the downloads finish later.
 */
package com.sysavik.speed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.DialogActivity;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.observer.NetworkObserver;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends DownloadHostTest {

    private DownloadGameNeedChannelBean game(String gid, String apk) throws Exception {
        return new DownloadGameNeedChannelBean(new JSONObject().put("gid", gid).put("package", "com.demo." + gid)
                .put("channel", 1).put("channel_name", "官方").put("size", 229376).put("type_name", "安卓")
                .put("down_url", server.getBaseUrl() + "/files/apk/" + apk));
    }

    private int stateOf(DownloadGameNeedChannelBean bean) {
        DownloadGameInfoBean stored = DownloadHistoryDao.getDownload(
                DownloadHistoryDao.buildMd5Key(bean.gameId, bean.channel, bean.gameDownloadUrl));
        // -1 means no record has been stored for this bean.
        return stored == null ? -1 : stored.getState();
    }

    @Test
    public void aDownloadFailsWithoutRoomOrWithoutTheFile() throws Exception {
        final DownloadGameNeedChannelBean noRoom = game("6", "6_1.apk");
        // Registers small block counts for /sdcard so the space check fails and the task ends in
        // DOWNLOAD_MEMORY_OUT.
        ShadowStatFs.registerStats("/sdcard", 50, 50, 50);
        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), noRoom, "下载管理");
        waitFor(() -> stateOf(noRoom) == DownloadManager.DOWNLOAD_MEMORY_OUT);

        // With external storage reported as removed, a second game fails the same way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        final DownloadGameNeedChannelBean noCard = game("9", "9_1.apk");
        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), noCard, "下载管理");
        waitFor(() -> stateOf(noCard) == DownloadManager.DOWNLOAD_MEMORY_OUT);

        host();
        // The game is pointed at an apk the server does not have, which ends in DOWNLOAD_ERROR.
        final DownloadGameNeedChannelBean missing = game("6", "none.apk");
        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), missing, "下载管理");
        waitFor(() -> stateOf(missing) == DownloadManager.DOWNLOAD_ERROR);
    }

    /**
     * Stores an error record whose unique key, url and save path match what the manager derives
     * for the same gid, channel 1 and url, so a resume can find it. endPos is the full size.
     * netState records the network the failure happened on; it is 1 in both uses here.
     */
    private DownloadGameNeedChannelBean failedOn(int netState, String gid) throws Exception {
        DownloadGameNeedChannelBean bean = game(gid, gid + "_1.apk");
        DownloadGameInfoBean failed = new DownloadGameInfoBean();
        failed.setGameUnique(DownloadHistoryDao.buildMd5Key(gid, 1, bean.gameDownloadUrl));
        failed.setGameId(gid);
        failed.setChannelId(1);
        failed.setGameDownloadUrl(bean.gameDownloadUrl);
        failed.setSavePath(CommonHelper.getApkPath(app, gid, 1, bean.gameDownloadUrl));
        failed.setEndPos(bean.gameSize);
        failed.setGamePlatform("安卓");
        failed.setState(DownloadManager.DOWNLOAD_ERROR);
        failed.setNetState(netState);
        DownloadHistoryDao.saveOrUpdateDownload(failed);
        return bean;
    }

    @Test
    public void afterANetworkChangeFailedDownloadsResumeOnWifiOrAfterTheMobileDataQuestion() throws Exception {
        final DownloadGameNeedChannelBean wifi = failedOn(1, "6");
        // The download-manager screen is set up before the broadcast. The wifi resume is awaited
        // until the record is downloaded and some activity has been started.
        Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> stateOf(wifi) == DownloadManager.DOWNLOADED && shadowOf(app).getNextStartedActivity() != null);

        final DownloadGameNeedChannelBean mobile = failedOn(1, "9");
        // Switching to mobile data before the broadcast makes the manager ask first. The record
        // stays in error until the dialog's open button is pressed.
        network(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<DialogActivity> prompt = Robolectric.buildActivity(DialogActivity.class, ask).setup();
        assertEquals(DownloadManager.DOWNLOAD_ERROR, stateOf(mobile));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_floating_permission_dialog_opend).performClick();
        waitFor(() -> stateOf(mobile) == DownloadManager.DOWNLOADED);
        // Confirming finishes the prompt. After destroy, the prompt must no longer be among
        // NetworkObserver's listeners, which are read by reflection from the private field.
        assertTrue(prompt.get().isFinishing());
        prompt.destroy();
        Field listeners = NetworkObserver.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(NetworkObserver.getInstance())).contains(prompt.get()));
    }
}
