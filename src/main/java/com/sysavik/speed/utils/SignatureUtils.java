package com.sysavik.speed.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 加速版判断. An accelerated build of a game is signed with this app's own key.
 */
public class SignatureUtils {

    /** 已安装的 pkg 与本应用签名一致; false when pkg is not installed */
    public static boolean isJiaSuGame(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        return pm.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * 不需要替换为加速版: the server has no accelerated build (isAcceleration != 2), the game is
     * not installed, or the installed one is already accelerated.
     */
    public static boolean isNoNeedSpeed(Context context, String pkg, int isAcceleration) {
        return isAcceleration != 2
                || !CommonHelper.isInstalledPackage(context, pkg)
                || isJiaSuGame(context, pkg);
    }
}
