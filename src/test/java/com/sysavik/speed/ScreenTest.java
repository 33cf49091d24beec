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
import com.sysavik.speed.utils.ToastHelper;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens against the stand-in backend: follows the activities the app starts and reads what
 * they show.
 */
public abstract class ScreenTest extends BackendTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastToast() throws Exception {
        // ToastHelper drops a message shown again within two seconds, also one of an earlier test
        Field toast = ToastHelper.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
    }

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

    private int answers;

    /** Counts the answers of the requests that post() sends. */
    protected final ProtocolBaseSign.ResponseListener answered = new ProtocolBaseSign.ResponseListener() {
        @Override
        public void onSuccess(int code, String msg, String dataJson) {
            answers++;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            answers++;
        }
    };

    /** Sends a request made with the listener answered and waits for its answer. */
    protected <T extends ProtocolBaseSign> T post(T protocol) throws Exception {
        int before = answers;
        protocol.postRequest();
        waitFor(() -> answers > before);
        return protocol;
    }

    protected void login(String account, String password) throws Exception {
        post(new ProtocolLogin(app, "normal", account, password, answered));
        assertTrue(UserManager.getInst().isLogined());
    }
}
