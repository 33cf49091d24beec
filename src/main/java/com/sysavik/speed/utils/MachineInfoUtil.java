package com.sysavik.speed.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sysavik.speed.application.SysaVikSpeedApplication;

/**
 * 设备信息, read once. Both values go into request headers, so they are never null and hold no
 * line breaks; an IMEI that cannot be read (no permission, API 29+) is "".
 */
public class MachineInfoUtil {

    private static MachineInfoUtil instance;

    /** 机型 */
    public String MODEL;

    /** 设备号 */
    public String IMEI;

    private MachineInfoUtil() {
        MODEL = singleLine(Build.MODEL);
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) SysaVikSpeedApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMEI = singleLine(imei);
    }

    public static synchronized MachineInfoUtil getInstance() {
        if (instance == null) {
            instance = new MachineInfoUtil();
        }
        return instance;
    }

    private static String singleLine(String value) {
        return value == null ? "" : value.replaceAll("[\\r\\n]", "").trim();
    }
}
