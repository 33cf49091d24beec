package com.sysavik.speed.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.MainScreenTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.bean.table.JPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainUseViewTest extends MainScreenTest {

    @Test
    public void theHomeAvatarShowsUnreadMessagesAndOpensTheUserCenter() throws Exception {
        new JPushMessage(new JSONObject("{\"mationId\":\"9\",\"mationTitle\":\"hi\",\"userId\":\"all\"}")).save();
        MainActivity main = start(null);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.fragment_home_layout_down).getParent();
        MainUseView view = (MainUseView) bar.getChildAt(0);
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
        view.performClick();
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
