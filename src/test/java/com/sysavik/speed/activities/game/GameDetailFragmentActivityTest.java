/*
 * Drives the game detail screen under Robolectric against the test backend that ScreenTest
 * provides. Each test opens the screen through ActivityLauncher and lets launched() wait until the
 * expected texts appear. It then clicks tabs, buttons and dialog items and checks the resulting
 * pager page, started intent, clipboard or toast. The launched, shows, waitFor, nextIntent, login
 * and withText helpers come from the base class and poll the shared app and server, so a single
 * test can chain several screens.
 */
package com.sysavik.speed.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.search.SearchActivity;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.utils.ActivityLauncher;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameDetailFragmentActivityTest extends ScreenTest {

    /**
     * Passes a null deliver bean, so the screen has only the id to load the game with, and then
     * hands the wait for the given texts to launched().
     */
    private Activity open(String gameId, String... texts) throws Exception {
        ActivityLauncher.openGameDetail(app, null, gameId);
        return launched(texts);
    }

    /**
     * Each tab control moves the shared pager: the gift tab lands on page 2 and the comment button
     * on page 3. The intro's welfare link selects the welfare tab and fills its list.
     */
    @Test
    public void aRowOpensTheDetailAndEachTabLoadsWhenChosen() throws Exception {
        // open-server rows and search results hand the game over in the bean only, with id ""
        ActivityLauncher.openGameDetail(app, new GameDetailDeliverBean("1", "剑影江湖", "国风武侠", "", 0), "");
        // Most of these texts are not in the bean, such as the speed line, the rebate and activity
        // lines and the version, so they are filled in even though the id passed is empty.
        Activity detail = launched("剑影江湖", "全局加速 · 无需root · 礼包 · 256.0K", "单日充值满100返20%", "五一双倍经验活动",
                "版本 : 1.2.0");
        ViewPager pager = detail.findViewById(R.id.fragment_viewpager);

        detail.findViewById(R.id.activity_game_detail_tab_gift).performClick();
        shows(pager, "剑影江湖周年礼包");
        assertEquals(2, pager.getCurrentItem());
        detail.findViewById(R.id.layout_game_detail_comment_button).performClick();
        shows(pager, "加速之后流畅多了");
        assertEquals(3, pager.getCurrentItem());
        detail.findViewById(R.id.layout_game_intro_fuli).performClick();
        RecyclerView welfare = detail.findViewById(R.id.fragment_gamecontent_welfare_recyclerview);
        // The welfare list fills asynchronously, so the test polls until the adapter exists and
        // holds two rows before it checks the tab selection.
        waitFor(() -> welfare.getAdapter() != null && welfare.getAdapter().getItemCount() == 2);
        assertTrue(detail.findViewById(R.id.activity_game_detail_tab_welfare).isSelected());
    }

    @Test
    public void aCommentWrittenOnTheCommentTabJoinsItsList() throws Exception {
        // Logs in before writing. The posted text must then appear in the comment page and the
        // reply box must be cleared.
        login("demo", "123456");
        Activity detail = open("1");
        detail.findViewById(R.id.activity_game_detail_tab_comment).performClick();
        ViewPager pager = detail.findViewById(R.id.fragment_viewpager);
        shows(pager, "加速之后流畅多了");

        EditText box = detail.findViewById(R.id.layout_game_detail_reply_edit);
        box.setText("轻功一流");
        detail.findViewById(R.id.layout_game_detail_reply_submit).performClick();
        shows(pager, "轻功一流");
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aFailedLoadIsRetriedFromTheFailView() throws Exception {
        String base = Config.BASE_URL;
        // Pointing BASE_URL at a sub-path makes the first load fail, so the fail view's retry
        // button appears. Restoring the base before the click lets the retry load the intro text.
        Config.BASE_URL = base + "/down";
        Activity detail = open("1");
        waitFor(() -> detail.findViewById(R.id.loading_layout_fail_button) != null);

        Config.BASE_URL = base;
        detail.findViewById(R.id.loading_layout_fail_button).performClick();
        shows(detail.findViewById(R.id.fragment_viewpager), "每日登录送元宝100");
    }

    @Test
    public void aGameTheServerDoesNotKnowShowsTheFailView() throws Exception {
        // An id the server does not know ends in the fail view with its retry text instead of
        // content.
        open("999", "加载失败", "重新加载");
    }

    @Test
    public void aScreenshotOpensTheFullScreenBrowserAtThatImage() throws Exception {
        Activity detail = open("1", "游戏简介");
        ViewGroup gallery = detail.findViewById(R.id.layout_normal_game_detail_gallery);
        // Taps the second screenshot (child index 1). The browser must receive all three
        // screenshot URLs, built from the server base, and open at page 1, so the tapped index is
        // carried over.
        gallery.getChildAt(1).findViewById(R.id.gallery_item_image).performClick();

        Activity browser = launched();
        String shots = server.getBaseUrl() + "/files/shot/1_";
        assertEquals(Arrays.asList(shots + "1.png", shots + "2.png", shots + "3.png"),
                browser.getIntent().getStringArrayListExtra("imgUrlList"));
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.photosDetailsViewPager)).getCurrentItem());
    }

    @Test
    public void applyingForTheRebateShowsTheServiceContacts() throws Exception {
        Activity detail = open("1", "申请");
        // The apply button is found by its visible text and opens a service dialog. That dialog's
        // chat-id row copies the service id to the clipboard and confirms with a toast.
        withText(detail.getWindow().getDecorView(), "申请").performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.server_dialog_layout_webchat).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sysavik_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号复制成功，请打开微信搜索", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playersJoinTheQqGroupAndReportABrokenGame() throws Exception {
        Activity detail = open("1", "版本 : 1.2.0");
        detail.findViewById(R.id.layout_game_detail_feedback_qgroup_button).performClick();
        // The group button starts an intent whose data is a chat URI carrying the group number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", nextIntent().getDataString());

        detail.findViewById(R.id.layout_game_detail_feedback_other_button).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.layout_deedback_dialog_radiobutton_two)).setChecked(true);
        dialog.findViewById(R.id.layout_feedback_dialog_feedback).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuildGameShowsHowToReachTheGuild() throws Exception {
        // Game 10 carries guild contacts, so its detail shows them. The QQ row and the phone row
        // each start an intent whose data holds that contact.
        Activity detail = open("10", "QQ:912345678,", "微信:longgu_gh,", "手机:4008001234");
        detail.findViewById(R.id.layout_game_detail_gonghui_contact_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=912345678", nextIntent().getDataString());
        detail.findViewById(R.id.layout_game_detail_gonghui_contact_phone).performClick();
        assertEquals("tel:4008001234", nextIntent().getDataString());
    }

    @Test
    public void sharingTheGameSendsItToQqAndRecordsTheShare() throws Exception {
        login("demo", "123456");
        Activity detail = open("1", "剑影江湖");
        // The click is repeated on every poll until a started activity is queued. A click that
        // starts nothing is simply tried again.
        waitFor(() -> {
            detail.findViewById(R.id.layout_game_detail_comment_share).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });

        // The share screen shows the game name and description. Its QQ button sends text that
        // contains the game's share path on the test server, and the reward toast arrives only
        // after the share is recorded.
        Activity share = launched("剑影江湖", "《剑影江湖》是一款国风武侠角色扮演手游。\n门派、轻功、帮战一应俱全，支持全局加速。");
        share.findViewById(R.id.activity_share_qq).performClick();
        Intent send = nextIntent();
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.getBaseUrl() + "/share/game/1"));
        waitFor(() -> "分享成功，获得10金币".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTitleBarOpensSearchAndTheDownloadManager() throws Exception {
        Activity detail = open("1");
        detail.findViewById(R.id.layout_game_detail_title_search).performClick();
        // Both title bar icons are checked by the component class of the intent each one starts.
        assertEquals(SearchActivity.class.getName(), nextIntent().getComponent().getClassName());
        detail.findViewById(R.id.layout_game_detail_title_downmanager).performClick();
        assertEquals(DownloadManagerActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
