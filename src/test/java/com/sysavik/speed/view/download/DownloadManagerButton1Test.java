/*
 * Checks the download-manager badge on the game detail page. Its count follows the number of
 * unfinished download records while the page is alive, and tapping it opens the download manager.
 * Once the page is destroyed, the count stays where it was.
 */
package com.sysavik.speed.view.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sysavik.speed.DownloadHostTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.utils.DownloadHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerButton1Test extends DownloadHostTest {

    /**
     * Stores a record in state 4, which the badge counts; each call with a new key raises the
     * count by one.
     */
    private void paused(String unique) {
        DownloadGameInfoBean bean = new DownloadGameInfoBean();
        bean.setGameUnique(unique);
        bean.setGameDownloadUrl(server.getBaseUrl() + "/files/apk/" + unique + ".apk");
        bean.setState(4);
        DownloadHistoryDao.saveOrUpdateDownload(bean);
    }

    @Test
    public void theBadgeCountsUnfinishedDownloadsAndOpensTheManager() throws Exception {
        paused("a");
        ActivityController<GameDetailFragmentActivity> detail = Robolectric.buildActivity(GameDetailFragmentActivity.class,
                new Intent().putExtra(GameDetailFragmentActivity.EXTRA_GAME_ID, "6")).setup();
        DownloadManagerButton1 badge = detail.get().findViewById(R.id.layout_game_detail_title_downmanager);
        final TextView count = find(badge, TextView.class).get(0);
        assertEquals("1", count.getText().toString());
        paused("b");
        // A record added while the page is open reaches the badge asynchronously, so the test
        // waits for 2.
        waitFor(() -> "2".equals(count.getText().toString()));

        badge.performClick();
        assertEquals(DownloadManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The page is destroyed before the third record is added, so an unchanged count shows the
        // badge stopped following the table.
        detail.pause().stop().destroy();
        // Once its page is gone the badge no longer follows the table.
        paused("c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", count.getText().toString());
    }
}
