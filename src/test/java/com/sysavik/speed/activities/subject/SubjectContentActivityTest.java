package com.sysavik.speed.activities.subject;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;

import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.protocol.ProtocolGetAllSubject;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectContentActivityTest extends ScreenTest {

    @Test
    public void aSubjectShowsItsIntroductionAndItsGames() throws Exception {
        ProtocolGetAllSubject subjects = post(new ProtocolGetAllSubject(app, 0, 10, answered));
        ActivityLauncher.openSubject(Robolectric.buildActivity(Activity.class).setup().get(), subjects.mBeans.get(0));
        Activity subject = launched("武侠江湖合集", "2019-05-01", "快意恩仇的武侠世界", "剑影江湖");
        RecyclerView games = subject.findViewById(R.id.activity_subject_content_recyclerview);
        assertEquals(3, games.getAdapter().getItemCount() - 2);
    }
}
