/*
 * Checks the download manager screen against rows written straight into the download history
 * table. The tab counts follow state changes in that table, and a downloaded game can be installed
 * or deleted along with its file. Deep links download a game fetched by id or described by SDK
 * game info. A task that fails is shown on its row even when that row is bound later. The activity
 * field holds the screen opened last, which tabs() reads.
 */
package com.sysavik.speed.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest extends DownloadHostTest {

    private DownloadManagerActivity activity;

    /**
     * Goes through ActivityLauncher to build the intent the way the app does, then creates the
     * activity from the intent that call started, so the extras are the ones the launcher sets.
     */
    private DownloadManagerActivity open(int tab, int from, String gameId, String sdkGameInfo) {
        ActivityLauncher.openDownloadManagerWithInfo(app, tab, from, gameId, sdkGameInfo);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
    }

    /**
     * Writes a history row for game gid on channel 1, with the unique key built from gid, channel
     * and URL by buildMd5Key. The counts below show that state 3 lands in the downloaded tab and
     * states 2 and 4 in the downloading tab.
     */
    private DownloadGameInfoBean stored(String gid, int state) throws Exception {
        DownloadGameInfoBean bean = new DownloadGameInfoBean();
        String url = server.getBaseUrl() + "/files/apk/" + gid + "_1.apk";
        bean.setGameUnique(DownloadHistoryDao.buildMd5Key(gid, 1, url));
        bean.setGameId(gid);
        bean.setGameName("game " + gid);
        bean.setPkgName("com.demo." + gid);
        bean.setChannelId(1);
        bean.setGameDownloadUrl(url);
        bean.setSavePath(CommonHelper.getApkPath(app, gid, 1, url));
        bean.setGamePlatform("安卓");
        bean.setEndPos(229376);
        bean.setState(state);
        // The empty APK file at the saved path lets the delete test check that the file is
        // removed.
        new File(bean.getSavePath()).createNewFile();
        DownloadHistoryDao.saveOrUpdateDownload(bean);
        return bean;
    }

    private void tabs(final String downloading, final String downloaded) throws Exception {
        waitFor(() -> downloading.equals(((TextView) activity.findViewById(R.id.tab_downloading_text)).getText().toString())
                && downloaded.equals(((TextView) activity.findViewById(R.id.tab_downloaded_text)).getText().toString()));
    }

    @Test
    public void theTabsFollowTheTableAndADownloadedGameIsInstalledOrDeleted() throws Exception {
        DownloadGameInfoBean done = stored("9", 3);
        DownloadGameInfoBean paused = stored("11", 4);
        open(1, 0, "", "");
        tabs("下载中(1)", "已下载(1)");

        // A row added while the screen is open must change the counts, which shows that the screen
        // follows the table rather than a one-time read.
        stored("3", 2);
        tabs("下载中(2)", "已下载(1)");
        // Moving paused from state 4 to 3 takes one from downloading and adds one to downloaded:
        // (2, 1) becomes (1, 2).
        paused.setState(3);
        DownloadHistoryDao.updateState(paused);
        tabs("下载中(1)", "已下载(2)");

        final RecyclerView list = activity.findViewById(R.id.fragment_downloaded_listView);
        // The two downloaded rows are games 9 and 11; the asserts after the delete show that row 0
        // is game 9, the done row.
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        row.findViewById(R.id.layotu_download_complete_btn_install).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        row.findViewById(R.id.layotu_download_complete_btn_delete).performClick();
        // Confirming the delete dialog is expected to remove both the history row and the saved
        // file, which brings the downloaded count back to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_floating_permission_dialog_confirm).performClick();
        tabs("下载中(1)", "已下载(1)");
        assertNull(DownloadHistoryDao.getDownload(done.getGameUnique()));
        assertFalse(new File(done.getSavePath()).exists());
    }

    @Test
    public void aDeepLinkDownloadsTheGameFetchedByIdOrTheGameItGives() throws Exception {
        // from 2 with game id 6 fetches that game and downloads it; the wait ends when one row has
        // reached state 3.
        open(0, 2, "6", "");
        waitFor(() -> DownloadHistoryDao.getDownloadsByState(3).size() == 1);
        assertEquals("6", DownloadHistoryDao.getDownloadsByState(3).get(0).getGameId());
        activity.findViewById(R.id.tab_downloaded_text).performClick();
        final RecyclerView list = activity.findViewById(R.id.fragment_downloaded_listView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("版本 : 5.0", ((TextView) list.getChildAt(0).findViewById(R.id.layotu_download_complete_version)).getText().toString());

        // from 3 takes the game from the SDK JSON instead of fetching it by id; a second row in
        // state 3 shows that this download also finished.
        open(0, 3, "", new JSONObject().put("gid", "9").put("package", "com.demo.islandtycoon").put("channel", 1)
                .put("size", 163840).put("type_name", "安卓").put("down_url", server.getBaseUrl() + "/files/apk/9_1.apk").toString());
        waitFor(() -> DownloadHistoryDao.getDownloadsByState(3).size() == 2);
    }

    @Test
    public void aRowBoundAfterItsTaskFailedShowsTheFailure() throws Exception {
        // Eight paused rows fill positions 0 to 7 of the downloading list, which puts the new task
        // at position 8.
        for (int gid = 1; gid <= 8; gid++) {
            stored(String.valueOf(gid), 4);
        }
        open(0, 0, "", "");
        // Zero free blocks for /sdcard, registered after the screen is open, make the new task
        // fail for lack of space; the row is expected to read "空间不足".
        ShadowStatFs.registerStats("/sdcard", 100000, 0, 0);
        // The task goes to DownloadManager directly with the application's handler, and the wait
        // ends once nothing is downloading, that is, once the task has ended.
        DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), new DownloadGameNeedChannelBean(new JSONObject()
                .put("gid", "9").put("channel", 1).put("size", 163840).put("down_url", server.getBaseUrl() + "/files/apk/9_1.apk")), "下载管理");
        waitFor(() -> DownloadManager.getInst().getDownloadingCount() == 0);

        // its row, below the paused ones, is bound when the list is scrolled to it
        RecyclerView list = activity.findViewById(R.id.layout_download_manager_downloading_recyclerview);
        list.scrollToPosition(8);
        // Scrolling does not bind the row at once; waiting for a view holder at position 8 makes
        // sure its state text can be read.
        waitFor(() -> list.findViewHolderForAdapterPosition(8) != null);
        assertEquals("空间不足", ((TextView) list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.download_item_state)).getText().toString());
    }
}
