/*
 * Tests voice search. The search bar's voice button opens SpeechSearchActivity, and holding the
 * talk button starts recording. The test then calls the recognizer's listener directly with built
 * RecognizerResult and SpeechError objects. A final result opens a new search screen with the
 * spoken text as its keyword, and a download command there opens the matching game. Short taps,
 * presses while offline and silence start nothing. The helpers build touch events, wait for
 * recording, read labels and build result JSON.
 */
package com.sysavik.speed.activities.search;

import static com.sysavik.speed.activities.search.SearchActivityTest.tap;
import static com.sysavik.speed.activities.search.SearchActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sysavik.speed.BackendTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.classify.ClassifyPlugActivity;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechSearchActivityTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void touch(View button, int action) {
        // Sends one touch event at the origin, with zero down and event times and no meta state.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the talk button until the recording starts (300 ms). */
    private static void hold(SpeechSearchActivity speech) throws Exception {
        View button = speech.findViewById(R.id.speech_activity_layout_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        // The button turning INVISIBLE marks the start of recording. No ACTION_UP is sent, so the
        // press stays held for the listener calls that follow.
        waitFor(() -> button.getVisibility() == View.INVISIBLE);
    }

    private static String text(SpeechSearchActivity speech, int id) {
        return ((TextView) speech.findViewById(id)).getText().toString();
    }

    private static RecognizerResult words(int sn, String word) {
        // Builds a result with sequence number sn and one word. For example, words(1, "下载") gives
        // {"sn":1,"ws":[{"cw":[{"w":"下载"}]}]}. The word goes in unescaped, so it must not contain
        // quotes or backslashes.
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}");
    }

    @Test
    public void aSpokenDownloadCommandSearchesAndOpensThatGame() throws Exception {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("keyword", "").putExtra("from_voice", false);
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        first.get().findViewById(R.id.layout_search_action_bar_voice).performClick();
        SpeechSearchActivity speech = Robolectric.buildActivity(SpeechSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        hold(speech);
        assertEquals("松开搜索", text(speech, R.id.tv_speech_reminder_btn));
        // The first call is partial (false) and the second is final (true). The two words join
        // into the keyword "下载仙侠问道" that the next search screen receives.
        SpeechRecognizer.getRecognizer().getListener().onResult(words(1, "下载"), false);
        SpeechRecognizer.getRecognizer().getListener().onResult(words(2, "仙侠问道"), true);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("下载仙侠问道", next.getStringExtra("keyword"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // With a download-prefixed keyword, the new search screen starts the detail for game 5 on
        // its own. The test waits for that start and reads the game id from the deliver bean.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        GameDetailDeliverBean game = (GameDetailDeliverBean) shadowOf(app).getNextStartedActivity()
                .getSerializableExtra("extra_game_diliver_bean");
        assertEquals("5", game.gameId);
        View body = search.findViewById(R.id.activity_search_main_layout_body);
        assertTrue(texts(body).contains("修仙问道，御剑长空"));

        // The new search screen closed the first one; its hot words still open their screens.
        assertTrue(first.get().isFinishing());
        // The finished first screen is taken through pause, stop and destroy before the second
        // screen is used, because a Robolectric controller does not run those steps itself.
        first.pause().stop().destroy();
        search.findViewById(R.id.layout_search_action_bar_clear).performClick();
        waitFor(() -> texts(body).contains("插件游戏"));
        tap(body, "插件游戏");
        assertEquals(ClassifyPlugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortTapsOfflinePressesAndSilenceSearchNothing() throws Exception {
        // Destroys any recognizer left over from an earlier test, so the later assertNull reflects
        // only this test.
        if (SpeechRecognizer.getRecognizer() != null) {
            SpeechRecognizer.getRecognizer().destroy();
        }
        SpeechSearchActivity speech = Robolectric.buildActivity(SpeechSearchActivity.class).setup().get();
        View button = speech.findViewById(R.id.speech_activity_layout_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // A down followed at once by an up, before the 300 ms start, counts as a short tap and
        // only shows a hint toast.
        assertEquals("长按进入语音搜索", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // The connectivity broadcast makes the screen check the network again and show the
            // unavailable text.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> "网络不可用".equals(text(speech, R.id.tv_speech_result)));
            // Held past the 300 ms start, the offline button records nothing and stays up.
            touch(button, MotionEvent.ACTION_DOWN);
            // Sleeping past the 300 ms mark and then idling the main looper gives any delayed
            // start a chance to run. The button staying visible shows that no recording began.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, button.getVisibility());
            touch(button, MotionEvent.ACTION_UP);
            // No recognizer was created while offline.
            assertNull(SpeechRecognizer.getRecognizer());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            // Restoring the network and broadcasting again brings the screen back online, and the
            // finally block does this even if an assertion fails.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Back online, the reminder label switches to the mobile-network text.
        waitFor(() -> "您现在使用的是移动网络".equals(text(speech, R.id.tv_speech_remainder)));

        hold(speech);
        // Passing this error code to onError fills both labels with the no-speech texts and starts
        // no search screen.
        SpeechRecognizer.getRecognizer().getListener().onError(new SpeechError(10118));
        assertEquals("您没有说话", text(speech, R.id.tv_speech_result));
        assertEquals("或者您的录音权限被禁", text(speech, R.id.tv_speech_remainder));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
