/*
 * Opens home category 13 and checks its paging: a first page, one more page loaded on scrolling to
 * the end, and then the toast that ends paging.
 */
package com.sysavik.speed.activities.classify.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeClassInsideActivityTest extends ScreenTest {

    @Test
    public void aHomeCategoryLoadsItsNextPageWhenScrolledToTheEnd() throws Exception {
        ActivityLauncher.openHomeClass(app, 13, "新游推荐");
        Activity list = launched("新游推荐", "像素冒险");
        RecyclerView games = list.findViewById(R.id.activity_gamelist_recyclerview);
        // The first load gives 11 adapter items. Scrolling 100000 pixels reaches the end at once
        // and loads the next page, which brings the count to 13. One more scroll finds nothing
        // left and shows the end toast.
        waitFor(() -> games.getAdapter().getItemCount() == 11);

        games.scrollBy(0, 100000);
        waitFor(() -> games.getAdapter().getItemCount() == 13);
        games.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
