/*
 * Checks the My Gifts entry before and after login. Logged out, it starts the login screen. After
 * logging in and claiming a gift, it lists the claimed code, and the copy button puts that code on
 * the clipboard with a toast.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGiftListActivityTest extends ScreenTest {

    @Test
    public void myGiftsListTheClaimedCodesToCopy() throws Exception {
        ActivityLauncher.openUserCenter(app);
        Activity center = launched();
        center.findViewById(R.id.activity_user_center_tv_my_gift).performClick();
        // Only the started intent is checked; no login screen is built, and the test logs in
        // directly afterwards.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        login("demo", "123456");
        ActivityLauncher.openGiftDetail(app, "3", false);
        Activity gift = launched("领取");
        gift.findViewById(R.id.activity_gift_detail_get).performClick();
        shows(gift.getWindow().getDecorView(), "XXWD-11");

        // The same user center instance is clicked again after login, so the entry must read the
        // login state at click time rather than when the screen was created.
        center.findViewById(R.id.activity_user_center_tv_my_gift).performClick();
        Activity mine = launched("仙侠问道独家礼包", "XXWD-11");
        mine.findViewById(R.id.item_gift_mine_tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the claimed code shown on the gift screen.
        assertEquals("XXWD-11", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
