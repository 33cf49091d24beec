/*
 * Turns connectivity-change broadcasts into NetworkObserver.notifyNetChange calls with two flags:
 * whether a usable network exists and whether it is Wi-Fi. With no active network, or one that is
 * not available, both flags are false.
 */
package com.sysavik.speed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.observer.NetworkObserver;

public class NetTypeBrocoadcastReceiver extends BroadcastReceiver{

    /**
     * Both fields are refreshed on each broadcast and read only within that call.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The service comes from the application context rather than the receiver's context
            // parameter.
            connectivityManager = (ConnectivityManager) SysaVikSpeedApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

            // Example: an active, available mobile-data network gives (true, false), and Wi-Fi
            // gives (true, true).
            if (networkInfo != null && networkInfo.isAvailable()) {
                //有网络


                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    //WIFI
                    NetworkObserver.getInstance().notifyNetChange(true, true);
                }else{
                    //非WIFI网络
                    NetworkObserver.getInstance().notifyNetChange(true, false);
                }
            } else {
                NetworkObserver.getInstance().notifyNetChange(false, false);
            }
        }
    }
}
