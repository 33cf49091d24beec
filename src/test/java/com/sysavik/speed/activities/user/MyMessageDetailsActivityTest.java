/*
 * Opens the message detail screen in two ways: from the notification a pushed message posts, and
 * directly by message id. The first test checks the title, the content and the one clickable game
 * tag in the content. The second checks that a failed load shows a retry button, and that retrying
 * after a login loads the message. logout runs after each test so the login made in the second
 * test does not carry into other tests.
 */
package com.sysavik.speed.activities.user;

import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.message;
import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.push;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.NotificationIdUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMessageDetailsActivityTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserManager.getInst().logout(app);
    }

    /**
     * Reads a TextView's text as a plain string, so comparisons ignore any spans on it.
     */
    private static String text(MyMessageDetailsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void theNotificationOpensTheDetailWhoseTagOpensItsScreen() throws Exception {
        push(message("1", "all", 1556668800));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id NotificationIdUtil derives from message id "1",
        // and the intent saved in its content PendingIntent is the one a tap would send.
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(NotificationIdUtil.getJPushNotifyId("1"))
                .contentIntent).getSavedIntent();
        MyMessageDetailsActivity detail = Robolectric.buildActivity(MyMessageDetailsActivity.class, tapped).setup().get();
        waitFor(() -> text(detail, R.id.activity_message_details_title).equals("五一活动开启"));
        assertEquals("剑影江湖五一双倍经验活动已开启，快去看看吧！", text(detail, R.id.activity_message_details_content));

        TextView content = detail.findViewById(R.id.activity_message_details_content);
        Spanned spanned = (Spanned) content.getText();
        // Exactly one clickable span is expected, covering the game name at the start of the
        // content.
        ClickableSpan[] tags = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, tags.length);
        assertEquals("剑影江湖", spanned.subSequence(spanned.getSpanStart(tags[0]), spanned.getSpanEnd(tags[0])).toString());
        // Calling onClick on the span directly starts the game detail screen with gameId "1", the
        // game the tag names.
        tags[0].onClick(content);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(GameDetailFragmentActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("gameId"));
    }

    @Test
    public void aMessageThatFailsToLoadIsLoadedAgainOnRetry() throws Exception {
        Intent intent = new Intent(app, MyMessageDetailsActivity.class)
                .putExtra(MyMessageDetailsActivity.EXTRA_MESSAGE_ACTIVITY_ID, "2");
        MyMessageDetailsActivity detail = Robolectric.buildActivity(MyMessageDetailsActivity.class, intent).setup().get();
        // Message 2 is the signed-in user's only.
        waitFor(() -> detail.findViewById(R.id.loading_layout_fail_button) != null
                && detail.findViewById(R.id.loading_layout_fail_button).isShown());

        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read; a plain local boolean could not be assigned from inside the listener.
        boolean[] done = {false};
        // Logs in through the protocol rather than the login screen, so the detail screen stays on
        // its failure state. onFailure does nothing, so a failed login shows up only as the flag
        // never being set.
        new ProtocolLogin(app, "normal", "demo", "123456", new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }).postRequest();
        waitFor(() -> done[0]);
        // The retry reloads the message under the new login, and the title then shows that user's
        // message.
        detail.findViewById(R.id.loading_layout_fail_button).performClick();
        waitFor(() -> text(detail, R.id.activity_message_details_title).equals("礼包到账提醒"));
    }
}
