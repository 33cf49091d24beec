package com.sysavik.speed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens against the stand-in backend: follows the activities the app starts and reads what
 * they show.
 */
public abstract class ScreenTest extends BackendTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserManager.getInst().logout(app);
    }

    /** The intent the app started last, or fails. */
    protected Intent nextIntent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Creates the activity the app started last, as Android would, and waits for its texts. */
    protected Activity launched(String... texts) throws Exception {
        Intent intent = nextIntent();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shows(activity.getWindow().getDecorView(), texts);
        return activity;
    }

    /** Waits until these texts are on the screen. */
    protected static void shows(View root, String... texts) throws Exception {
        for (String text : texts) {
            waitFor(() -> texts(root).contains(text));
        }
    }

    /** The texts of the visible TextViews under root. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The visible view under root whose text is this one, or fails. */
    protected static View withText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    /** The list row (a child of a RecyclerView) that shows this text, or fails. */
    protected static View row(View root, String text) {
        View view = withText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void login(String account, String password) throws Exception {
        boolean[] done = {false};
        new ProtocolLogin(app, "normal", account, password, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                done[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                done[0] = true;
            }
        }).postRequest();
        waitFor(() -> done[0]);
        assertTrue(UserManager.getInst().isLogined());
    }
}
