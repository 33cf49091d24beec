/*
 * Exercises the screen where users vote for a game's extra channels and add new ones. The screen
 * is launched through ActivityLauncher from a bare host activity, and the test waits for the four
 * channel rows. It votes for the first row, then adds a channel and submits. Each change is
 * checked in the UI and again on the backend by reading the channel list afresh through
 * channelsOfGame1, which blocks until that request succeeds.
 */
package com.sysavik.speed.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameMoreChannel;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitGameMoreChannelActivityTest extends BackendTest {

    private ProtocolGameMoreChannel channelsOfGame1() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // read. Captured locals must be effectively final.
        final boolean[] done = {false};
        ProtocolGameMoreChannel channels = new ProtocolGameMoreChannel(RuntimeEnvironment.getApplication(), "1",
                new ProtocolBaseSign.ResponseListener() {
                    public void onSuccess(int code, String msg, String dataJson) {
                        done[0] = true;
                    }

                    // Does nothing, so only a successful answer ends the wait below.
                    public void onFailure(int errorCode, String msg) {
                    }
                });
        channels.postRequest();
        waitFor(() -> done[0]);
        return channels;
    }

    @Test
    public void aVoteAndANewChannelReachTheServer() throws Exception {
        // A plain Activity stands in as the caller, so the launcher's intent can be taken from its
        // started-activity queue and fed to the real screen.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openSubmitGameMoreChannel(detail, "剑影江湖", "1");
        SubmitGameMoreChannelActivity activity = Robolectric.buildActivity(SubmitGameMoreChannelActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ViewGroup list = activity.findViewById(R.id.activity_submit_game_more_channel_list);
        // Rows arrive from the network, so the test waits until exactly four are inflated.
        waitFor(() -> list.getChildCount() == 4);
        TextView vote = list.getChildAt(0).findViewById(R.id.layout_submit_game_more_item_vote);
        assertEquals("华为", ((TextView) list.getChildAt(0).findViewById(R.id.layout_submit_game_more_item_name)).getText().toString());
        vote.performClick();
        // The vote label changes only after the server answers. The count then reads 22 votes, and
        // the refetched first bean holds count 22 and is_vote 2, the value a voted channel carries
        // here.
        waitFor(() -> "已投".equals(vote.getText().toString()));
        assertEquals("22票", ((TextView) list.getChildAt(0).findViewById(R.id.layout_submit_game_more_item_vote_num)).getText().toString());
        GameMoreChannelBean huawei = channelsOfGame1().mGameMoreChannelBeans.get(0);
        assertEquals(22, huawei.count);
        assertEquals(2, huawei.is_vote);

        ((EditText) activity.findViewById(R.id.layout_add_more_channel_edit)).setText("魅族");
        // Submitting the typed name finishes the activity with a success toast.
        activity.findViewById(R.id.activity_submit_game_more_channel_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        boolean added = false;
        // The loop scans every refetched bean with |= instead of assuming a position. The new
        // channel must come back with count 1 and is_vote 2, so adding a channel also records the
        // user's vote for it.
        for (GameMoreChannelBean bean : channelsOfGame1().mGameMoreChannelBeans) {
            added |= bean.channel_name.equals("魅族") && bean.count == 1 && bean.is_vote == 2;
        }
        assertTrue(added);
    }
}
