/*
 * Base for download tests. Before each test it gives the app mounted external storage with free
 * space, an active Wi-Fi network and an empty FileProvider cache. After each test it waits until
 * no download is running. It also offers a no-op response listener and a helper that collects
 * views of one type from a view tree.
 */
package com.sysavik.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part for downloads: mounted external storage with room, Wi-Fi, and a FileProvider
 * that forgets the previous test's files directory.
 */
public abstract class DownloadHostTest extends BackendTest {

    /**
     * Listener that drops both results, for requests whose reply a test does not check.
     */
    protected static final ProtocolBaseSign.ResponseListener IGNORE = new ProtocolBaseSign.ResponseListener() {
        public void onSuccess(int code, String msg, String dataJson) {
        }

        public void onFailure(int errorCode, String msg) {
        }
    };

    protected Application app;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reports /sdcard as having 100000 blocks in total, free and available, so space checks
        // pass.
        ShadowStatFs.registerStats("/sdcard", 100000, 100000, 100000);
        network(ConnectivityManager.TYPE_WIFI);
        // FileProvider caches path strategies in this static map; clearing it makes the next
        // lookup read the current test's files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** No download may run on into the next test, whose database it would write. */
    @After
    public void downloadsHaveEnded() throws Exception {
        // Fails the test after ten seconds if downloads are still running.
        waitFor(() -> DownloadManager.getInst().getDownloadingCount() == 0);
    }

    /** The active network becomes one of this type, or none for -1. */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type clears the active network.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching view is returned without searching its children, so a match nested inside
        // another match is not collected.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
