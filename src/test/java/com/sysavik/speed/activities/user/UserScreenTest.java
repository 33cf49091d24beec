package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screens of the user area against the stand-in backend; every screen opened here is destroyed
 * afterwards and the user logged out, as the managers are process-wide.
 */
public abstract class UserScreenTest extends BackendTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void forgetLastToast() {
        ReflectionHelpers.setStaticField(ToastHelper.class, "toast", null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        UserManager.getInst().logout(app);
    }

    /** Opens the screen that the intent names, as Android would. */
    protected <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    protected <T extends Activity> T open(Class<T> type) throws Exception {
        return open(new Intent(app, type));
    }

    /** Opens the screen that the app launched last and checks which one it is. */
    protected <T extends Activity> T follow(Class<T> expected) throws Exception {
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), launched.getComponent().getClassName());
        return open(launched);
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The dialog shown last, its field filled or its view clicked. */
    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the screen shows a view with this text (after the pending layout). */
    protected boolean shows(Activity screen, String text) {
        return find(screen, text) != null;
    }

    protected View find(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(screen.getWindow().getDecorView(), text);
    }

    private View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    protected void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the app's own login call. */
    protected void login(String name, String password) throws Exception {
        post(new ProtocolLogin(app, "normal", name, password, answer));
    }

    private final List<String> answers = new ArrayList<>();

    /** Listener for calls that tests post themselves. */
    protected final ProtocolBaseSign.ResponseListener answer = new ProtocolBaseSign.ResponseListener() {
        public void onSuccess(int code, String msg, String data) {
            answers.add("ok");
        }

        public void onFailure(int code, String msg) {
            answers.add(msg);
        }
    };

    /** Posts a call of the app that answers to {@link #answer} and waits for its success. */
    protected void post(ProtocolBaseSign call) throws Exception {
        answers.clear();
        call.postRequest();
        waitFor(() -> !answers.isEmpty());
        assertEquals("[ok]", answers.toString());
    }
}
