/*
 * Opens the comments tab of game 1's detail and taps a reply to open that comment's detail page.
 * Submitting without a login is expected to open LoginActivity. After a login, a reply with a face
 * added goes out: the count goes from 1 to 2, the new reply is listed and the input is cleared.
 */
package com.sysavik.speed.activities.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class CommentDetailActivityTest extends ScreenTest {

    @Test
    public void aReplyWrittenOnTheCommentDetailJoinsItsReplies() throws Exception {
        // Tab index 3 is the tab that shows the game's comments, which is where the expected
        // comment text is found.
        ActivityLauncher.openGameDetailTab(app, null, "1", 3);
        Activity detail = launched("轻功太帅了[微笑]");
        withText(detail.findViewById(R.id.fragment_viewpager), "爱丽丝 回复 测试玩家:同感！").performClick();
        Activity comment = launched("轻功太帅了[微笑]", "共1条回复", "爱丽丝 回复 测试玩家:同感！");

        ((EditText) comment.findViewById(R.id.layout_game_detail_reply_edit)).setText("我也来了");
        comment.findViewById(R.id.layout_game_detail_reply_submit).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        login("demo", "123456");
        comment.findViewById(R.id.layout_game_detail_reply_face).performClick();
        // The face panel's first child holds pages of faces that are filled in later, so the wait
        // makes sure a first face exists before it is tapped; that face is expected to append ":)"
        // to the reply text.
        ViewGroup pages = (ViewGroup) ((ViewGroup) comment.findViewById(R.id.layout_game_detail_reply_expression)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        ((ViewGroup) pages.getChildAt(0)).getChildAt(0).performClick();
        comment.findViewById(R.id.layout_game_detail_reply_submit).performClick();
        shows(comment.getWindow().getDecorView(), "共2条回复", "测试玩家 回复 测试玩家:我也来了:)");
        assertEquals("", ((EditText) comment.findViewById(R.id.layout_game_detail_reply_edit)).getText().toString());
    }
}
