package com.sysavik.speed.utils;

import android.content.Context;

import com.sysavik.speed.network.download.BufferedRandomAccessFile;

/**
 * 下载完成的安装包末尾写入附加数据 (the agent config of this app), kept in the ZIP comment by
 * ApkUtils.
 */
public class ApkExtraUtil {

    /** 本应用的渠道配置, "" when it cannot be read */
    public static String getExtraData(Context context) {
        return ApkUtils.getAgentConfig(context);
    }

    /** apkTotalSize is the length of the downloaded archive, i.e. where the ZIP ends */
    public static void writeExtraData(BufferedRandomAccessFile file, long apkTotalSize, String extra) {
        ApkUtils.writeZipComment(file, apkTotalSize, extra);
    }
}
