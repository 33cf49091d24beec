/*
 * A Robolectric test of the comment tab in game detail, opened through ActivityLauncher for game
 * "1" at tab index 3. It uses the launched, row, nextIntent and login helpers from ScreenTest. It
 * checks that praising while logged out opens the login screen. After login, a praise raises the
 * count, and a tap on the count takes it back.
 */
package com.sysavik.speed.fragment.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class GameCommentFragmentTest extends ScreenTest {

    @Test
    public void theCommentTabListsTheCommentsAndPraisingNeedsALogin() throws Exception {
        ActivityLauncher.openGameDetailTab(app, null, "1", 3);
        Activity detail = launched("加速之后流畅多了", "轻功太帅了[微笑]", "爱丽丝 回复 测试玩家:同感！");
        View row = row(detail.findViewById(R.id.fragment_viewpager), "加速之后流畅多了");
        TextView count = row.findViewById(R.id.layout_game_comment_item_praise_number);
        assertEquals("5", count.getText().toString());

        // While logged out, the praise tap leads only to the login screen.
        row.findViewById(R.id.layout_game_comment_item_img_praise).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        login("demo", "123456");
        row.findViewById(R.id.layout_game_comment_item_img_praise).performClick();
        waitFor(() -> count.getText().toString().equals("6"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Tapping the count also toggles the praise, so this second tap undoes the first and the
        // count returns to 5.
        count.performClick();
        waitFor(() -> count.getText().toString().equals("5"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }
}
