/*
 * Checks what the manifest's application class sets up at start. This covers the static app
 * context and the main-looper handler, a receiver for connectivity changes, and the reset of
 * interrupted download records.
 */
package com.sysavik.speed.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.utils.DownloadHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SysaVikSpeedApplicationTest {

    @Test
    public void theManifestApplicationStartsTheAppWideParts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SysaVikSpeedApplication);
        assertSame(RuntimeEnvironment.getApplication(), SysaVikSpeedApplication.getAppContext());
        assertSame(Looper.getMainLooper(), SysaVikSpeedApplication.getHandler().getLooper());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Any registered receiver whose filter holds the connectivity action counts; its class is
        // not checked.
        boolean netReceiver = false;
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            netReceiver |= wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(netReceiver);
    }

    @Test
    public void aRestartMarksRunningAndWaitingDownloadsAsPaused() {
        // States 1 to 3 are stored under g1, g2 and g3. After onCreate runs again, the first two
        // must read 4, the paused state per the test name, while 3 stays as it was.
        for (int state = 1; state <= 3; state++) {
            DownloadGameInfoBean bean = new DownloadGameInfoBean();
            bean.setGameUnique("g" + state);
            bean.setGameDownloadUrl("http://127.0.0.1/g" + state + ".apk");
            bean.setState(state);
            DownloadHistoryDao.saveOrUpdateDownload(bean);
        }

        // Calling onCreate directly repeats the start that Robolectric already ran for this test,
        // this time with the records in place.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(4, DownloadHistoryDao.getDownload("g1").getState());
        assertEquals(4, DownloadHistoryDao.getDownload("g2").getState());
        assertEquals(3, DownloadHistoryDao.getDownload("g3").getState());
    }
}
