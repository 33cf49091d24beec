/*
 * Opens MainActivity with from set to 1 and a page_name naming SubjectActivity, and it goes on to
 * the subject list. Tapping a subject row opens that subject with its date, intro and games. The
 * games adapter holds the three games plus two other items, hence the minus two in the count
 * check.
 */
package com.sysavik.speed.activities.subject;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;

import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectContentActivityTest extends ScreenTest {

    @Test
    public void aSubjectOfTheListShowsItsIntroductionAndItsGames() throws Exception {
        // pushes and message tags open the subject list by class name
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", 1)
                .putExtra("page_name", SubjectActivity.class.getName())).setup();
        Activity list = launched("武侠江湖合集", "快意恩仇的武侠世界", "休闲时光");
        row(list.findViewById(R.id.fragment_subject_recyclerview), "休闲时光").performClick();
        Activity subject = launched("休闲时光", "2019-05-15", "碎片时间轻松一下", "萌宠消消乐");
        RecyclerView games = subject.findViewById(R.id.activity_subject_content_recyclerview);
        assertEquals(3, games.getAdapter().getItemCount() - 2);
    }
}
