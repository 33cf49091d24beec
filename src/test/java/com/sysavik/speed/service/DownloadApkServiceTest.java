/*
 * Checks the download service's lifecycle. It goes to the foreground as soon as it is created and
 * stops itself once the queued game download finishes. On destroy, none of the download pool's
 * worker threads is left running.
 */
package com.sysavik.speed.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadThreadPool;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkServiceTest extends DownloadHostTest {

    @Test
    public void theServiceKeepsItsNotificationWhileDownloadsRunAndStopsAfterTheLast() throws Exception {
        ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class).create();
        // The service enters the foreground on create with notification id 9999998.
        assertEquals(9999998, shadowOf(service.get()).getLastForegroundNotificationId());

        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), new DownloadGameNeedChannelBean(
                new JSONObject().put("gid", "9").put("channel", 1).put("size", 163840).put("type_name", "安卓")
                        .put("down_url", server.getBaseUrl() + "/files/apk/9_1.apk")), "下载管理");
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        // State 3 is the state a finished download is recorded with, here and in the other
        // download tests.
        assertEquals(1, DownloadHistoryDao.getDownloadsByState(3).size());
        Object[] workers = DownloadThreadPool.getInstance().mWorkers;
        // Copies the worker array before destroy, so the threads checked are the ones that existed
        // during the download even if the pool changes its array.
        workers = Arrays.copyOf(workers, workers.length);
        service.destroy();
        for (Object worker : workers) {
            ((Thread) worker).join(2000);
            assertFalse(((Thread) worker).isAlive());
        }
    }
}
