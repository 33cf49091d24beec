package com.sysavik.speed.activities.classify;

import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassInsideActivityTest extends ScreenTest {

    @Test
    public void thePresidentsPicksComeFromTheirOwnList() throws Exception {
        // pushes and message tags open it by class name; recommendation list 4 holds other games
        ActivityLauncher.openActivityByName(app, ClassInsideActivity.class.getName(),
                "{\"extra_type\":4,\"extra_title\":\"会长推荐\"}");
        launched("会长推荐", "龙之谷传说", "三国霸业", "仙侠问道");
    }
}
