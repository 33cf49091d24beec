/*
 * Checks that the two home-page batch requests, run against the base class's backend, report
 * success to the listener exactly once and fill every parsed section of the request object. Each
 * test posts a request and waits until the listener has recorded a call. It then idles the main
 * looper so any posted work runs before the fields are read.
 */
package com.sysavik.speed.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.protocol_comp.ProtocolGetHomeFragmentFirtPart;
import com.sysavik.speed.protocol_comp.ProtocolGetHomeFragmentSecondPart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolBatchSignTest extends BackendTest {

    /**
     * Records each listener call as text, so one assertion on the joined list checks both the
     * outcome and that only one call came.
     */
    private final List<String> calls = new ArrayList<>();
    private final ProtocolBaseSign.ResponseListener listener = new ProtocolBaseSign.ResponseListener() {
        @Override
        public void onSuccess(int code, String msg, String dataJson) {
            calls.add("success " + code);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            calls.add(errorCode + " " + msg);
        }
    };

    @Test
    public void theHomeBatchParsesEveryPartAndAnswersOnce() throws Exception {
        ProtocolGetHomeFragmentFirtPart home = new ProtocolGetHomeFragmentFirtPart(RuntimeEnvironment.getApplication(), listener);
        home.postRequest();
        waitFor(() -> !calls.isEmpty());
        // The pause and the looper idle give any later callback time to land, so the next
        // assertion would catch a second answer.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[success 1]", calls.toString());
        // The first part's ad list holds three entries. The assertions below pick one field per
        // section to show each section was parsed.
        assertEquals(3, home.mAdbean.mArrayBean.size());
        assertEquals("1", home.mBeanOne.mListData.get(0).gameId);
        assertEquals(4, home.mBeanOne.mListData.size());
        assertEquals("热门推荐", home.mBeanOne.mAdData.title);
        assertEquals("8", home.mBeanTwo.mListData.get(0).gameId);
        assertEquals("6", home.mBeanTwo.mAdData.gameId);
        assertEquals("8", home.mHomeNoticeBean.gameId);
    }

    @Test
    public void theSecondHomeBatchFillsBothGameLists() throws Exception {
        ProtocolGetHomeFragmentSecondPart home = new ProtocolGetHomeFragmentSecondPart(RuntimeEnvironment.getApplication(), listener);
        home.postRequest();
        waitFor(() -> !calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[success 1]", calls.toString());
        assertEquals(4, home.mBeanThree.mListData.size());
        assertEquals("2", home.mBeanThree.mListData.get(0).gameId);
        assertEquals("3", home.mBeanFour.mListData.get(0).gameId);
    }
}
