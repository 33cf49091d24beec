/*
 * Tracks installed non-system apps and the server's latest info for each. scanInstalledApps reads
 * the package list on a new thread into localAppInfos, then posts to a handler that uploads the
 * apps in batches of 50. Each server reply fills appInfos by package name and calls onRefreshGame
 * on listeners. queryAppInfo asks about one package and reports it through onAdd or onUpdate, and
 * removeAppInfo drops an entry and reports onDelete. The first getInstance registers the manager
 * with NetworkObserver, which triggers a rescan when the network is available and appInfos is
 * still empty.
 */
package com.sysavik.speed.observer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.LocalAppInfo;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAppUpdateGameInfo;
import com.sysavik.speed.utils.SignatureUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已安装应用管理类.
 */
public class InstalledAppManager implements NetworkObserver.NetworkListener {

    private static InstalledAppManager instance = null;
    private List<AppInfoListener> listeners;// 已安装应用信息变更监听者
    /**
     * Keyed by the pkgName of the first downloadDiliverGames entry of each AppLatestInfo. It is
     * filled only from server replies.
     */
    private Map<String, AppLatestInfo> appInfos;// 已安装应用信息
    /**
     * Written by the scan thread and read on the handler's thread. Both sides synchronize on this
     * map itself.
     */
    private Map<String, LocalAppInfo> localAppInfos;// 已安装应用信息
    private MainHandler handler;

    private InstalledAppManager() {
        listeners = new ArrayList<AppInfoListener>();
        appInfos = new HashMap<String, AppLatestInfo>();
        appInfos.clear();
        // MainHandler uses the no-argument Handler constructor, so it posts to the Looper of the
        // thread that first calls getInstance, and that thread must have a Looper.
        handler = new MainHandler(this);
        localAppInfos = new HashMap<String, LocalAppInfo>();
        // Subscribing here is what makes onNetChange run, so creating the manager also arms the
        // automatic rescan.
        NetworkObserver.getInstance().addListener(this);
    }

    public static InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新数据.
     */
    private void updateAppInfo(AppLatestInfo appInfo) {
        // Chooses between add and update by whether the package key already exists.
        // downloadDiliverGames must hold at least one entry. For example, the first reply for a
        // package fires onAdd, and a later reply for the same package replaces the stored value
        // and fires onUpdate.
        if (appInfo != null) {
            if (appInfos.containsKey(appInfo.downloadDiliverGames.get(0).pkgName)) {
                appInfos.put(appInfo.downloadDiliverGames.get(0).pkgName, appInfo);
                for (int i = 0; i < listeners.size(); i++) {
                    if (listeners.get(i) != null) {
                        listeners.get(i).onUpdate(appInfo);
                    }
                }
            } else {
                appInfos.put(appInfo.downloadDiliverGames.get(0).pkgName, appInfo);
                for (int i = 0; i < listeners.size(); i++) {
                    if (listeners.get(i) != null) {
                        listeners.get(i).onAdd(appInfo);
                    }
                }
            }
        }
    }

    /**
     * 上传数据.
     */
    private void uploadAppInfos(JSONArray array, long time) {
        if (array != null) {
            // All batches from one scan share the same time value. The response listener does
            // nothing, so results arrive only through the data listener set below.
            ProtocolAppUpdateGameInfo protocolAppUpdateGameInfo = new ProtocolAppUpdateGameInfo(SysaVikSpeedApplication.getAppContext(), array, time,
                    new ProtocolBaseSign.ResponseListener() {

                        @Override
                        public void onSuccess(int code, String state, String msg) {
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
            protocolAppUpdateGameInfo.setOnDataListener(new ProtocolAppUpdateGameInfo.OnDataListener() {

                @Override
                public void onDataLoaded(List<AppLatestInfo> AppLatestInfos) {
                    // Each returned item overwrites any entry for the same package. Listeners then
                    // get one onRefreshGame per batch instead of per-item onAdd or onUpdate calls.
                    for (AppLatestInfo appLatestInfo : AppLatestInfos) {
                        appInfos.put(appLatestInfo.downloadDiliverGames.get(0).pkgName, appLatestInfo);
                    }

                    if (listeners != null) {
                        for (AppInfoListener l : listeners) {
                            l.onRefreshGame();
                        }
                    }
                }
            });
            protocolAppUpdateGameInfo.postRequest();
        }
    }

    public void addListener(AppInfoListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除数据.
     */
    public void removeAppInfo(String pkgName) {
        AppLatestInfo appInfo = null;
        for (Map.Entry<String, AppLatestInfo> entry : appInfos.entrySet()) {
            // Matches on the pkgName stored inside each value, which is the same name used as its
            // key, so a match is removed below. pkgName must not be null whenever the map has
            // entries.
            if (pkgName.equals(entry.getValue().downloadDiliverGames.get(0).pkgName)) {
                appInfo = entry.getValue();
                break;
            }
        }
        if (appInfo != null) {
            appInfos.remove(appInfo.downloadDiliverGames.get(0).pkgName);
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) != null) {
                    listeners.get(i).onDelete(appInfo);
                }
            }
        }
    }

    /**
     * 查询数据游戏信息.
     */
    public void queryAppInfo(String pkg, int version, String appName, int is_jiasu) {
        // Builds a one-element array with the same fields a scan batch uses. If building it
        // throws, the error is printed and the request is still sent with whatever the array
        // holds.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("package", pkg);
            object.put("version", version);
            object.put("app_name", appName);
            object.put("is_jiasu", is_jiasu);
            array.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends a time of 0, unlike a scan, which sends the current time.
        ProtocolAppUpdateGameInfo protocolAppUpdateGameInfo = new ProtocolAppUpdateGameInfo(SysaVikSpeedApplication.getAppContext(), array, 0L,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onSuccess(int code, String state, String msg) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
        protocolAppUpdateGameInfo.setOnDataListener(new ProtocolAppUpdateGameInfo.OnDataListener() {

            @Override
            public void onDataLoaded(List<AppLatestInfo> AppLatestInfos) {
                // Only the first returned item is used. A null or empty reply changes nothing and
                // notifies no one.
                if (AppLatestInfos != null && AppLatestInfos.size() > 0) {
                    updateAppInfo(AppLatestInfos.get(0));
                }
            }
        });
        protocolAppUpdateGameInfo.postRequest();
    }

    /**
     * Returns the live map itself. Callers see later changes and can alter the stored entries.
     */
    public Map<String, AppLatestInfo> getAppInfos() {
        return appInfos;
    }

    public void removeListener(AppInfoListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 扫描已安装应用.
     */
    public void scanInstalledApps() {
        // The PackageManager query and label loading run on this new thread. The upload step is
        // handed to the handler afterwards.
        new Thread() {
            @Override
            public void run() {
                super.run();
                PackageManager pm = SysaVikSpeedApplication.getAppContext().getPackageManager();
                List<PackageInfo> infos = pm.getInstalledPackages(0);
                if (infos != null) {
                    for (int i = 0; i < infos.size(); i++) {
                        PackageInfo packageInfo = infos.get(i);
                        // A null entry ends the walk at that point, leaving later packages in the
                        // list unread.
                        if (packageInfo == null) {
                            break;
                        }

                        // Keeps only packages without FLAG_SYSTEM and skips this app's own
                        // package.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            if (!packageInfo.packageName.equals(SysaVikSpeedApplication.getAppContext().getPackageName())) {
                                final LocalAppInfo appInfo = new LocalAppInfo();
                                appInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                                appInfo.packageName = packageInfo.packageName;
                                appInfo.versionCode = packageInfo.versionCode;
                                appInfo.versionName = packageInfo.versionName;
                                boolean isJiasuGame = SignatureUtils.isJiaSuGame(SysaVikSpeedApplication.getAppContext(), packageInfo.packageName);
                                // Stores 2 when SignatureUtils.isJiaSuGame returns true, otherwise
                                // 1. The value is sent to the server as is_jiasu.
                                appInfo.is_jiasu = isJiasuGame ? 2 : 1;
                                synchronized (localAppInfos) {
                                    // An existing entry is never replaced. A rescan after a
                                    // package changes version keeps the first versionCode and
                                    // versionName recorded for it.
                                    if (!localAppInfos.containsKey(appInfo.packageName)) {
                                        localAppInfos.put(appInfo.packageName, appInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                if (localAppInfos != null) {

                    // The upload work runs on the handler's thread. It copies the values under the
                    // lock first, so the scan thread's writes cannot change the list while it is
                    // being iterated.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONArray array = null;
                                int i = 0;
                                long time = System.currentTimeMillis();
                                List<LocalAppInfo> values;
                                synchronized (localAppInfos) {
                                    values = new ArrayList<LocalAppInfo>(localAppInfos.values());
                                }
                                // 每 50 个应用分一批上传
                                for (LocalAppInfo appInfo : values) {
                                    // A new array starts at i = 0, 50, 100 and so on, and an
                                    // upload fires after every 50th item and after the last. For
                                    // example, 120 apps give uploads at i = 49, 99 and 119, which
                                    // are batches of 50, 50 and 20. With no apps, nothing is sent.
                                    if (i % 50 == 0) {
                                        array = new JSONArray();
                                    }
                                    JSONObject object = new JSONObject();
                                    object.put("package", appInfo.packageName);
                                    object.put("version", appInfo.versionCode);
                                    object.put("app_name", appInfo.appName);
                                    object.put("is_jiasu", appInfo.is_jiasu);
                                    array.put(object);

                                    // The last-item check sends the final partial batch, which
                                    // would otherwise never be uploaded.
                                    if ((i + 1) % 50 == 0 || (i == values.size() - 1)) {
                                        uploadAppInfos(array, time);
                                    }
                                    i++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 统计可作为插件的游戏个数.
     */
    public int countPluginApps() {
        int count = 0;
        // Counts the same entries getPluginApps returns, namely those whose canPlugin flag is
        // true.
        for (AppLatestInfo appLatestInfo : appInfos.values()) {
            if (appLatestInfo.canPlugin) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取可作为插件的游戏列表.
     */
    public List<AppLatestInfo> getPluginApps() {
        // Builds a new list, so callers may change it without touching appInfos. The entries
        // themselves are shared.
        List<AppLatestInfo> appLatestInfos = new ArrayList<AppLatestInfo>();
        for (AppLatestInfo appLatestInfo : appInfos.values()) {
            if (appLatestInfo.canPlugin) {
                appLatestInfos.add(appLatestInfo);
            }
        }
        return appLatestInfos;
    }

    /**
     * 获取可以更新的游戏列表.
     */
    public List<AppLatestInfo> getUpdatableApps() {
        List<AppLatestInfo> appLatestInfos = new ArrayList<AppLatestInfo>();
        for (AppLatestInfo appLatestInfo : appInfos.values()) {
            // Only a canUpdate value of exactly 1 counts as updatable.
            if (appLatestInfo.canUpdate == 1) {
                appLatestInfos.add(appLatestInfo);
            }
        }
        return appLatestInfos;
    }

    /**
     * 应用信息变更监听者.
     */
    public interface AppInfoListener {
        void onAdd(AppLatestInfo appInfo);

        void onUpdate(AppLatestInfo appInfo);

        void onDelete(AppLatestInfo appInfo);

        void onRefreshGame();
    }

    @Override
    public void onNetChange(boolean isNetAvaiable, boolean isWifi) {
        // Rescans only when the network is reported available and no server info has arrived yet.
        // Once any entry exists, network changes do nothing here.
        if (isNetAvaiable && appInfos.size() == 0) {
            scanInstalledApps();
        }
    }

    public static class MainHandler extends Handler {

        /**
         * Holds the manager weakly, so the handler alone does not keep it reachable.
         */
        private WeakReference<InstalledAppManager> ownerRef;

        public MainHandler(InstalledAppManager owner) {
            ownerRef = new WeakReference<InstalledAppManager>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
