/*
 * Checks the history helper's two stores. Search keywords are read newest first, once per keyword
 * and up to a limit. Download records are keyed by the game's unique string, saved or updated in
 * place, looked up by state, and deleted together with their saved file.
 */
package com.sysavik.speed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.bean.table.History;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryDaoTest {

    private static DownloadGameInfoBean download(String unique, int state) {
        DownloadGameInfoBean bean = new DownloadGameInfoBean();
        bean.setGameUnique(unique);
        bean.setGameDownloadUrl("http://127.0.0.1/files/" + unique + ".apk");
        bean.setGameName("game " + unique);
        bean.setState(state);
        return bean;
    }

    @Test
    public void searchHistoryIsReadNewestFirstOncePerKeywordAndCleared() {
        DownloadHistoryDao.saveHistory(new History("王者", 1000L));
        DownloadHistoryDao.saveHistory(new History("赛车", 2000L));
        // Saving 王者 again at 3000 makes it the newest, so it comes before 赛车 (2000) and appears
        // once.
        DownloadHistoryDao.saveHistory(new History("王者", 3000L));

        List<History> list = DownloadHistoryDao.getHistoryList(10);
        assertEquals(2, list.size());
        assertEquals("王者", list.get(0).getKeyword());
        assertEquals("赛车", list.get(1).getKeyword());
        // The argument caps the number of keywords returned.
        assertEquals(1, DownloadHistoryDao.getHistoryList(1).size());

        DownloadHistoryDao.clearHistory();
        assertTrue(DownloadHistoryDao.getHistoryList(10).isEmpty());
    }

    @Test
    public void downloadRecordIsStoredUpdatedAndFoundByState() {
        DownloadHistoryDao.saveOrUpdateDownload(download("a1", 2));
        DownloadGameInfoBean changed = download("a1", 1);
        changed.setCurrentPos(512);
        // Same unique key as the first save, so this replaces state 2 with 1 and adds position 512
        // rather than creating a second row.
        DownloadHistoryDao.saveOrUpdateDownload(changed);

        DownloadGameInfoBean stored = DownloadHistoryDao.getDownload("a1");
        assertEquals(1, stored.getState());
        assertEquals(512, stored.getCurrentPos());
        assertEquals(1, DownloadHistoryDao.getDownloadsByState(1).size());
        assertTrue(DownloadHistoryDao.getDownloadsByState(2).isEmpty());

        changed.setState(3);
        // The record is still found under a1, now with state 3.
        DownloadHistoryDao.updateState(changed);
        assertEquals(3, DownloadHistoryDao.getDownload("a1").getState());

        // A record without a download url is never stored.
        DownloadGameInfoBean noUrl = download("b2", 1);
        noUrl.setGameDownloadUrl("");
        DownloadHistoryDao.saveOrUpdateDownload(noUrl);
        assertNull(DownloadHistoryDao.getDownload("b2"));
    }

    @Test
    public void deletingARecordRemovesItsFile() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c3.apk");
        apk.createNewFile();
        DownloadGameInfoBean bean = download("c3", 3);
        bean.setSavePath(apk.getAbsolutePath());
        DownloadHistoryDao.saveOrUpdateDownload(bean);

        // Deleting by key also removes the file at the stored save path.
        DownloadHistoryDao.deleteDownload("c3");
        assertNull(DownloadHistoryDao.getDownload("c3"));
        assertFalse(apk.exists());
    }
}
