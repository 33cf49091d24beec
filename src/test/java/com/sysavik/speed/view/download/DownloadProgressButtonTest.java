/*
 * Presses download buttons in the download manager's recommendation list and follows each press to
 * the end. The download service starts, the record reaches the finished state with the served
 * size, the install intent is issued, and the backend counts the download. For a game with several
 * channels, a dialog offers one button per channel and a link to request more. Each test starts
 * from an empty manager showing five recommended games; row 1 is game 6 and row 4 is game 1.
 */
package com.sysavik.speed.view.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.SubmitGameMoreChannelActivity;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.protocol.ProtocolGetDownloadInfo;
import com.sysavik.speed.protocol.ProtocolGetGameDetailById;
import com.sysavik.speed.service.DownloadApkService;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.widget.MoreChannelIWantLayout;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressButtonTest extends DownloadHostTest {

    /**
     * Created fresh before each test; rows is the recommendation recycler view whose children are
     * the game rows.
     */
    private DownloadManagerActivity activity;
    private ViewGroup rows;

    @Before
    public void openTheRecommendations() throws Exception {
        // An empty download manager shows "大家都在玩": games 3, 6, 9, 11 and 1 of the stand-in.
        activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        rows = activity.findViewById(R.id.layout_download_manager_recommend_recyclerview);
        // The list fills asynchronously; five rows means every recommendation has loaded.
        waitFor(() -> rows.getChildCount() == 5);
    }

    @Test
    public void aPressDownloadsTheGameStoresItReportsItAndStartsItsInstall() throws Exception {
        rows.getChildAt(1).findViewById(R.id.game_item_layout_no_ads_game_down).performClick();

        assertEquals(DownloadApkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> DownloadHistoryDao.getDownloadsByState(3).size() == 1);
        DownloadGameInfoBean done = DownloadHistoryDao.getDownloadsByState(3).get(0);
        assertEquals("6", done.getGameId());
        // Current and end positions both equal the full size of 229376, so the record shows a
        // complete download.
        assertEquals(229376, done.getCurrentPos());
        assertEquals(229376, done.getEndPos());
        // The served archive, with the app's (here empty) agent config stamped into its ZIP comment.
        assertEquals(229376 + 2, new File(done.getSavePath()).length());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Queries the backend afterwards to show the download was reported: the started-downloads
        // list holds game 6 and the game's download count rose by one.
        final ProtocolGetDownloadInfo started = new ProtocolGetDownloadInfo(app, 1, IGNORE);
        started.postRequest();
        final String[] game = new String[1];
        // Overrides parseSuccessData to capture the raw result, returning true to mark it handled.
        new ProtocolGetGameDetailById(app, "6", IGNORE) {
            @Override
            protected boolean parseSuccessData(String result) {
                game[0] = result;
                return true;
            }
        }.postRequest();
        waitFor(() -> started.mDownloadInfoList.size() == 1 && game[0] != null);
        assertEquals("6", started.mDownloadInfoList.get(0).gameId);
        // 27000 is game 6's count on the server before the press; the one press adds exactly one.
        assertEquals(27000 + 1, new JSONObject(game[0]).getInt("downloads"));
    }

    @Test
    public void aGameWithSeveralChannelsIsDownloadedFromTheChannelDialog() throws Exception {
        rows.getChildAt(4).findViewById(R.id.game_item_layout_no_ads_game_down).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !find(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), GameChannelProgressButton.class).isEmpty());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<GameChannelProgressButton> channels = find(dialog, GameChannelProgressButton.class);
        // Game 1 offers three channels; the second button is channel 2, which the finished record
        // carries.
        assertEquals(3, channels.size());

        channels.get(1).performClick();
        waitFor(() -> DownloadHistoryDao.getDownloadsByState(3).size() == 1);
        assertEquals(2, DownloadHistoryDao.getDownloadsByState(3).get(0).getChannelId());

        find(dialog, MoreChannelIWantLayout.class).get(0)
                .findViewById(R.id.layout_more_channel_i_want_image).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(SubmitGameMoreChannelActivity.class.getName(), more.getComponent().getClassName());
        // The more-channels link passes game 1's id and name to the submit page.
        assertEquals("1", more.getStringExtra("game_id"));
        assertEquals("剑影江湖", more.getStringExtra("game_name"));
    }
}
