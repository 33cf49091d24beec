/*
 * Finds the avatar view inside the main screen and checks its second child, a dot. The dot shows
 * while a pushed message is unread and hides once the message is marked read. Tapping the avatar
 * opens the user center.
 */
package com.sysavik.speed.view;

import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.message;
import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.push;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.utils.PushMessageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainUseViewTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search of the view tree, returning the first MainUseView found or null when
     * there is none.
     */
    private static MainUseView find(View view) {
        if (view instanceof MainUseView) {
            return (MainUseView) view;
        }
        // The loop condition doubles as the type check, so a leaf view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MainUseView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theAvatarShowsADotWhileAMessageIsUnreadAndOpensTheUserCenter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainUseView avatar = find(main.getWindow().getDecorView());
        View dot = avatar.getChildAt(1);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        push(message("5", "all", 1000));
        // The push helper idles the main looper, so the dot has updated by the time this runs.
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Marking message 5 read leaves nothing unread, so the dot hides.
        PushMessageUtils.markRead("5", 1);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        avatar.performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
