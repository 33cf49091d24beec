package com.sysavik.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's launcher activity against the stand-in backend and opens its tabs.
 */
public abstract class MainScreenTest extends BackendTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    protected MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps a bottom tab and waits until the list of that page holds more than its header and footer. */
    protected static RecyclerView openTab(MainActivity main, int tabId, int recyclerId) throws Exception {
        main.findViewById(tabId).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(recyclerId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        return list;
    }

    /** Scrolls the list down, page after page, until the toast that ends its paging shows. */
    protected static void scrollToEnd(RecyclerView list, String endToast) throws Exception {
        waitFor(() -> {
            list.scrollBy(0, 2000);
            return endToast.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Installs an app as the package manager reports it; installed games are found by the Application's scan. */
    protected void install(String pkg, int versionCode, String versionName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
