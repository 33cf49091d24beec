package com.sysavik.speed.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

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
        handler = new Handler(Looper.getMainLooper());
        LitePal.initialize(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        JPushInterface.init(this);
        // 网络变化广播
        registerReceiver(new NetTypeBrocoadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadHistoryDao.markInterruptedDownloads();
    }
}
