/*
 * Application subclass whose onCreate saves the application Context and a main-thread Handler in
 * static fields, then starts the app's modules in turn. In order, it sets up the LitePal database,
 * Umeng analytics and JPush, registers the network and package broadcast receivers, marks
 * interrupted downloads, scans installed apps, submits stats and logs in automatically when
 * allowed. The static getters return null until onCreate has run.
 */
package com.sysavik.speed.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.InstalledAppManager;
import com.sysavik.speed.protocol.ProtocolStatsSubmit;
import com.sysavik.speed.receiver.InstallAPKReceiver;
import com.sysavik.speed.receiver.NetTypeBrocoadcastReceiver;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.umeng.analytics.MobclickAgent;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口: 保存全局 Context 与主线程 Handler, 并启动各模块.
 */
public class SysaVikSpeedApplication extends Application {

    private static Context appContext;
    private static Handler handler;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the same value as getAppContext.
     */
    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Bound to the main looper, so a Runnable posted from any thread runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        LitePal.initialize(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        JPushInterface.init(this);
        // 网络变化与应用安装/卸载广播
        registerReceiver(new NetTypeBrocoadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(new InstallAPKReceiver(), packageFilter);
        DownloadHistoryDao.markInterruptedDownloads();
        // 在主线程创建, 扫描已安装的游戏
        InstalledAppManager.getInstance().scanInstalledApps();
        new ProtocolStatsSubmit(this, null).postRequest();
        // The login result is not used here, since both callbacks are empty.
        if (UserManager.getInst().canAutoLogin()) {
            UserManager.getInst().createLoginProtocol(this, new ProtocolBaseSign.ResponseListener() {
                @Override
                public void onSuccess(int code, String msg, String dataJson) {
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }
            }).postRequest();
        }
    }
}
