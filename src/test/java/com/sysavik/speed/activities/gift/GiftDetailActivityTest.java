/*
 * Covers the gift detail screen and its claim button across accounts. The screen is reached either
 * from a game's gift tab or directly by gift id. Claiming needs a login; once claimed, the code
 * shows with a copy action and the gift row that opened the screen changes to a copy button. Other
 * accounts then see a one-code gift as used up. The launched, row, shows and login helpers wait on
 * the running app and server.
 */
package com.sysavik.speed.activities.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest extends ScreenTest {

    private Activity openGift(String giftId, String... texts) throws Exception {
        // Opens the gift by id, passing false as the launcher's third argument, and waits for the
        // given texts.
        ActivityLauncher.openGiftDetail(app, giftId, false);
        return launched(texts);
    }

    @Test
    public void aGiftClaimedFromTheGameShowsItsCodeAndTheRowTurnsToCopy() throws Exception {
        // Opens game 1 directly on pager index 2, the gift page.
        ActivityLauncher.openGameDetailTab(app, null, "1", 2);
        Activity detail = launched("剑影江湖新手礼包");
        View row = row(detail.findViewById(R.id.fragment_viewpager), "剑影江湖新手礼包");
        row.findViewById(R.id.item_gamecontent_giftbackage_button).performClick();
        Activity gift = launched("剩余: 5/5", "元宝×200，金疮药×10", "游戏内设置-兑换码", "领取");

        gift.findViewById(R.id.activity_gift_detail_get).performClick();
        // Logged out, the claim button only starts LoginActivity. After login the same button
        // claims the gift and reveals the code.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        login("demo", "123456");
        gift.findViewById(R.id.activity_gift_detail_get).performClick();
        shows(gift.getWindow().getDecorView(), "JYJH-0001", "复制激活码");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The row in the still-open game detail is checked again, so the claim has to reach the
        // list behind the gift screen.
        shows(row, "复制");
    }

    @Test
    public void aGiftShowsWhenItIsGoneClaimedOrExpired() throws Exception {
        login("alice", "alice2019");
        // Gift 6 has one code. The first account takes it, the second account then sees 0 of 1
        // left, and reopening the gift as the first account shows that same code again. Gift 4
        // shows as expired.
        Activity first = openGift("6", "领取");
        first.findViewById(R.id.activity_gift_detail_get).performClick();
        shows(first.getWindow().getDecorView(), "MFXY-77");

        login("demo", "123456");
        openGift("6", "剩余: 0/1", "已领完");
        openGift("4", "已过期");
        login("alice", "alice2019");
        openGift("6", "MFXY-77", "复制激活码");
    }
}
