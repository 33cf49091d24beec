/*
 * Follows the app-wide share path. A logged-in user opens the user center, taps its share entry,
 * follows the started intent into ShareActivity and shares to QQ. The send intent must target the
 * QQ package with text ending in a fixed app URL, and a reward toast must follow. The open, click,
 * follow and waitForToast helpers come from UserScreenTest.
 */
package com.sysavik.speed.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.activities.user.UserScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends UserScreenTest {

    @Test
    public void sharingTheAppToQqIsRewarded() throws Exception {
        login("demo", "123456");
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.activity_user_center_tv_share_app);
        ShareActivity share = follow(ShareActivity.class);

        click(share, R.id.activity_share_qq);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/"));
        waitForToast("分享成功，获得10金币");
    }
}
