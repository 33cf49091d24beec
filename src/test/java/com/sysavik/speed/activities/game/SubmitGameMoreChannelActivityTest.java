package com.sysavik.speed.activities.game;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubmitGameMoreChannelActivityTest extends ScreenTest {

    @Test
    public void theChannelChoiceLeadsToVotingForAndAskingForChannels() throws Exception {
        ActivityLauncher.openGameDetail(app, null, "1");
        Activity detail = launched("剑影江湖");
        waitFor(() -> {
            detail.findViewById(R.id.layout_game_detail_comment_download).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        View channels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shows(channels, "官方", "九游", "小米");
        channels.findViewById(R.id.layout_more_channel_i_want_image).performClick();

        Activity more = launched("剑影江湖", "华为", "21票", "vivo");
        assertFalse(texts(more.getWindow().getDecorView()).contains("九游"));
        View huawei = (View) withText(more.getWindow().getDecorView(), "华为").getParent();
        huawei.findViewById(R.id.layout_submit_game_more_item_vote).performClick();
        shows(huawei, "22票", "已投");

        ((EditText) more.findViewById(R.id.layout_add_more_channel_edit)).setText("魅族");
        more.findViewById(R.id.activity_submit_game_more_channel_submit).performClick();
        waitFor(more::isFinishing);
    }
}
