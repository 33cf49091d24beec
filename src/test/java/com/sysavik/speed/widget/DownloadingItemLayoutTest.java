/*
 * Tests the download manager's downloading row against a local HTTP server that relays game 6's
 * APK from the inherited `server` but holds back everything after the first 64 KB until `gate`
 * opens. Setup adds a download task and waits until that stall point is reached and the row is on
 * screen. Each test then pauses, resumes or deletes through the row, releases the gate, and polls
 * with `waitFor` until the row, the tab labels, the `DownloadHistoryDao` record and the file on
 * disk agree. Teardown opens the gate as well, so a handler still blocked on it can return.
 */
package com.sysavik.speed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.view.download.DownloadProgressButton;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadingItemLayoutTest extends DownloadHostTest {

    /**
     * Expected byte length of the relayed APK, also sent as the task's "size"; a resumed download
     * must end at exactly this length, and a paused one must stay below it.
     */
    private static final int SIZE = 229376;
    /**
     * One count: the relay handler waits on it after the first chunk, and a test or teardown
     * releases it with countDown.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer apkHost;
    private DownloadManagerActivity activity;
    private DownloadingItemLayout row;
    private File apk;
    private String key;

    /** Game 6's APK from the stand-in, of which only the first 64 KB flow until the gate opens. */
    @Before
    public void startADownloadThatStalls() throws Exception {
        // Port 0 asks for any free port on the loopback address; the chosen port is read back when
        // the url is built.
        apkHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        apkHost.createContext("/", ex -> {
            HttpURLConnection from = (HttpURLConnection) new URL(server.getBaseUrl() + "/files/apk/6_1.apk").openConnection();
            // The client's Range header is passed upstream, so a resumed request gets only the
            // bytes still missing, and the upstream status code is relayed unchanged.
            from.setRequestProperty("Range", ex.getRequestHeaders().getFirst("Range"));
            byte[] body = from.getInputStream().readAllBytes();
            // The declared length is the whole body, so the client knows the full size even while
            // most of it is held back.
            ex.sendResponseHeaders(from.getResponseCode(), body.length);
            OutputStream out = ex.getResponseBody();
            // Writes at most 64 KB now; with a 229376-byte body that is 65536 bytes, leaving
            // 163840 for after the gate.
            out.write(body, 0, Math.min(65536, body.length));
            out.flush();
            try {
                // If nobody counts down, await gives up after 10 seconds and the rest is written
                // anyway, so the response always ends.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            out.write(body, Math.min(65536, body.length), body.length - Math.min(65536, body.length));
            ex.close();
        });
        apkHost.start();
        String url = "http://127.0.0.1:" + apkHost.getAddress().getPort() + "/6_1.apk";
        // The key and path are built from the same gid "6", channel 1 and url as the bean below,
        // so the test reads the very record and file the manager writes.
        key = DownloadHistoryDao.buildMd5Key("6", 1, url);
        apk = new File(CommonHelper.getApkPath(app, "6", 1, url));

        activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), new DownloadGameNeedChannelBean(
                new JSONObject().put("gid", "6").put("game_name", "极速飞车").put("package", "com.demo.racer").put("version", 50)
                        .put("channel", 1).put("channel_name", "官方").put("size", SIZE).put("type_name", "安卓")
                        .put("tui_game", 2).put("down_url", url)), "下载管理");
        // Both conditions are needed: 64 KB on disk means the download has reached the stall, and
        // the row must exist before it is taken.
        waitFor(() -> apk.length() >= 65536 && !find(activity.getWindow().getDecorView(), DownloadingItemLayout.class).isEmpty());
        row = find(activity.getWindow().getDecorView(), DownloadingItemLayout.class).get(0);
    }

    @After
    public void stopTheApkHost() {
        // Releases a handler that may still be waiting before the server is stopped with no grace
        // delay.
        gate.countDown();
        apkHost.stop(0);
    }

    /**
     * Text of a tab label such as "下载中(0)", looked up in the activity by view id.
     */
    private String tab(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
        final ProgressBar progress = row.findViewById(R.id.download_item_progress);
        // Progress must already be shown before pausing, so the pause hits a running row.
        waitFor(() -> progress.getProgress() > 0);
        final TextView action = row.findViewById(R.id.download_item_button);
        assertEquals("暂停", action.getText().toString());
        action.performClick();
        // The gate opens only after the pause click, so the remaining bytes are offered to a task
        // that should already have stopped.
        gate.countDown();
        waitFor(() -> "继续".equals(action.getText().toString()));
        long stopped = apk.length();
        // At least the first chunk but not the whole file is on disk.
        assertTrue(stopped >= 65536 && stopped < SIZE);
        assertEquals(4, DownloadHistoryDao.getDownload(key).getState());
        // The record's saved position must equal the bytes on disk, since resuming starts from it.
        assertEquals(stopped, DownloadHistoryDao.getDownload(key).getCurrentPos());

        action.performClick();
        // State 3 is reached once the resumed download finishes.
        waitFor(() -> DownloadHistoryDao.getDownload(key).getState() == 3);
        // Only the missing part was asked for: a whole second copy would have been written after it.
        assertEquals(SIZE, apk.length());
        // The finished item moves from the downloading tab to the downloaded tab.
        waitFor(() -> tab(R.id.tab_downloaded_text).equals("已下载(1)"));
        assertEquals("下载中(0)", tab(R.id.tab_downloading_text));
    }

    @Test
    public void deletingARunningDownloadRemovesItsRowRecordAndFile() throws Exception {
        row.findViewById(R.id.download_item_delete).performClick();
        // Deletion runs only after the confirm button in the dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.download_delete_sure).performClick();
        // The stalled response is released so the cancelled transfer can end.
        gate.countDown();
        final RecyclerView list = activity.findViewById(R.id.layout_download_manager_downloading_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("下载中(0)", tab(R.id.tab_downloading_text));
        assertNull(DownloadHistoryDao.getDownload(key));
        assertFalse(apk.exists());
    }

    @Test
    public void deletingAPausedDownloadResetsItsGameButton() throws Exception {
        final TextView action = row.findViewById(R.id.download_item_button);
        action.performClick();
        gate.countDown();
        waitFor(() -> "继续".equals(action.getText().toString()));
        // A fresh button bound to a bean rebuilt from the stored record shows "继续", so it reflects
        // the paused record.
        final DownloadProgressButton button = new DownloadProgressButton(activity, null);
        button.setSingleChannel(DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(
                DownloadHistoryDao.getDownload(key)), "下载管理");
        assertEquals("继续", button.getText());

        row.findViewById(R.id.download_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_delete_sure).performClick();
        // The button is not rebound after the delete, so it must learn of the deletion by itself
        // and go back to "下载".
        waitFor(() -> "下载".equals(button.getText()));
    }
}
