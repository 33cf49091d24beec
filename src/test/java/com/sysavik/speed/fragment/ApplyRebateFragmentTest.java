/*
 * Tests the rebate tab of the main screen: the notice group, the three game sections and paging of
 * the newest games to the end. It then checks the header shortcuts for categories and customer
 * service. It builds on MainScreenTest, whose start, openTab, nextStarted and scrollToEnd drive
 * the screen.
 */
package com.sysavik.speed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.classify.ClassifyPlugActivity;
import com.sysavik.speed.dialog.ServerContactDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyRebateFragmentTest extends MainScreenTest {

    /**
     * Reads the title of a section header. It looks the section up by its own id first, so the
     * three sections sharing one layout are told apart.
     */
    private static String title(View list, int sectionId) {
        return ((TextView) list.findViewById(sectionId).findViewById(R.id.layout_game_list_layout_title)).getText().toString();
    }

    @Test
    public void rebateShowsNoticesThreeSectionsAndTheNewestGamesPagedToTheEnd() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openTab(main, R.id.activity_main_buttom_tab_super, R.id.fragment_apply_rebate_recycler);
        ViewGroup notices = (ViewGroup) list.findViewById(R.id.fragment_apply_rebate_header_notice_text);
        assertEquals(4, notices.getChildCount());
        assertEquals("玩家8**3 申请了 《三国霸业》 648元返利！", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals("今日首发", title(list, R.id.fragment_apply_rebate_head_game_item_one));
        assertEquals("热门变态", title(list, R.id.fragment_apply_rebate_head_game_item_two));
        assertEquals("满V版", title(list, R.id.fragment_apply_rebate_head_game_item_three));
        // Scrolling by the header's height brings the first game row into the laid-out part of the
        // list, so its name can be found.
        list.scrollBy(0, list.getChildAt(0).getHeight());
        assertEquals("像素冒险", ((TextView) list.findViewById(R.id.game_item_layout_no_ads_game_name)).getText().toString());
        scrollToEnd(list, "没有更多数据了");
        // header, 12 games, footer
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryShortcutsOpenTheCategoriesAndServiceOffersQqAndWeChat() throws Exception {
        MainActivity main = start(null);
        RecyclerView list = openTab(main, R.id.activity_main_buttom_tab_super, R.id.fragment_apply_rebate_recycler);
        list.findViewById(R.id.fragment_apply_rebate_header_two).performClick();
        Intent opened = nextStarted();
        assertEquals(ClassifyPlugActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so both checks also prove that the extras were set.
        assertEquals(2, opened.getIntExtra(ClassifyPlugActivity.EXTRA_TAB_TYPE, 0));
        assertEquals(12, opened.getIntExtra(ClassifyPlugActivity.EXTRA_TAB_INDEX, 0));
        assertTrue(opened.getStringExtra(ClassifyPlugActivity.EXTRA_TAB_DATA).contains("满V版"));

        // The service contact shortcut opens a ServerContactDialog. Its WeChat entry copies the
        // account to the clipboard and shows a toast.
        list.findViewById(R.id.fragment_apply_rebate_header_three).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServerContactDialog);
        dialog.findViewById(R.id.server_dialog_layout_webchat).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sysavik_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号复制成功，请打开微信搜索", ShadowToast.getTextOfLatestToast());

        // The dialog is opened a second time and the newest one is taken. Its QQ entry starts an
        // activity for a QQ chat URI.
        list.findViewById(R.id.fragment_apply_rebate_header_three).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.server_dialog_layout_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", nextStarted().getDataString());
    }
}
