/*
 * Groups stateless static helpers: version and package lookups for this app, installed apps and
 * APK files; starting the installer, uninstaller and other apps; download paths; connectivity;
 * formatting of sizes, numbers, times and highlighted text; and device actions such as vibration,
 * clipboard, QQ and WeChat. Download file names join getApkPathBoder with getMD5 of the URL, and
 * appSelfUpdate ties that path, the archive readers, installApk and the download manager together.
 * A few helpers read the application context from SysaVikSpeedApplication instead of the one
 * passed in.
 */
package com.sysavik.speed.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.manager.TempDataHolder;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类
 *
 * Server timestamps (formatTimeMoment, formatTimeSecond, formatTimeline) are Unix seconds;
 * formatMarketTime takes milliseconds, as MarketItemLayout converts before calling it.
 */
public class CommonHelper {

    /** 与清单中 FileProvider 的 authority 一致 */
    private static final String FILE_PROVIDER_AUTHORITY = "com.sysavik.speed.fileprovider";

    // ---------------------------------------------------------------- 版本与安装包

    /** 本应用的 versionCode, 读取失败为 0 */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 已安装应用的 versionCode, 未安装为 -1 */
    public static int getVersionCodeByPackage(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** 已安装应用的 versionName, 未安装为 "" */
    public static String getVersionName(Context context, String pkg) {
        try {
            String name = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            // versionName is optional in a manifest and can be null, so null is turned into "",
            // the same result as the not-installed case.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isInstalledPackage(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 安装包文件的包名, 文件不存在或无法解析时为 "" */
    public static String getPkgByPath(String apkPath) {
        // Uses the application context, so this one can be called without a Context at hand; the
        // other two archive readers take one.
        PackageInfo info = getArchiveInfo(SysaVikSpeedApplication.getAppContext(), apkPath);
        return info == null ? "" : info.packageName;
    }

    /** 安装包文件的 versionCode, 无法解析时为 -1 */
    public static int getVersionByPath(Context context, String apkPath) {
        PackageInfo info = getArchiveInfo(context, apkPath);
        return info == null ? -1 : info.versionCode;
    }

    /** 安装包文件的 versionName, 无法解析时为 "" */
    public static String getPackageVersion(Context context, String apkPath) {
        PackageInfo info = getArchiveInfo(context, apkPath);
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    /**
     * Shared by getPkgByPath, getVersionByPath and getPackageVersion; getPackageArchiveInfo itself
     * returns null for a file it cannot parse, so each caller checks for null.
     */
    private static PackageInfo getArchiveInfo(Context context, String apkPath) {
        // A missing or half-written file gives null.
        if (apkPath == null || !new File(apkPath).exists()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * 调起系统安装界面. The path is kept in TempDataHolder under the package name, so
     * InstallAPKReceiver can delete the file once PACKAGE_ADDED arrives.
     */
    public static void installApk(Context context, String apkPath, String pkg) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context such as the application context;
        // every launcher in this class sets the same flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // file:// Uris throw FileUriExposedException from N on.
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            // Without this read grant, the installer cannot open the content Uri that the
            // FileProvider hands out.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Stored before the activity starts, so the path is already recorded by the time the
        // installation finishes.
        TempDataHolder.getInstance().put(pkg, apkPath);
        context.startActivity(intent);
    }

    /** 调起系统卸载界面 */
    public static void uninstallApk(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开已安装的应用, 没有启动界面时不做任何事 */
    public static void openApp(Context context, String pkg, String gameId) {
        // getLaunchIntentForPackage returns null when pkg is not installed or has no launcher
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- 存储路径

    /** SD卡是否已挂载 */
    public static boolean checkSDCard() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** SD卡根目录, 未挂载时为应用内部 files 目录 */
    public static String getSdCardPath(Context context) {
        if (checkSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 安装包下载目录: <external files dir>/download, or <files dir>/download when the SD card is
     * not mounted (or its app dir is unavailable). Created if missing.
     */
    public static String getApkPathBoder(Context context) {
        // getExternalFilesDir can return null even when storage reports mounted, hence the second
        // null check that falls back to internal files.
        File root = checkSDCard() ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 安装包保存路径. The same game, channel and url always give the same file, e.g.
     * ".../download/123_4_<md5 of url>.apk".
     */
    public static String getApkPath(Context context, String gameId, int channel, String url) {
        // Because the url's digest is part of the name, a new download url for the same game and
        // channel gives a new file rather than reusing the old one.
        return getApkPathBoder(context) + "/" + gameId + "_" + channel + "_" + getMD5(url) + ".apk";
    }

    // ---------------------------------------------------------------- 网络

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that is present but still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) SysaVikSpeedApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and both callers
        // handle that.
        return cm.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------- 格式化

    /** 字符串的 md5, 32 位小写十六进制 */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is encoded as UTF-8 first, so the same text gives the same digest
            // whatever the device charset.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0-255 and %02x pads it, e.g. byte -1 becomes
                // "ff" and 10 becomes "0a"; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null str throws NullPointerException at getBytes, which is caught here and gives
            // "".
            e.printStackTrace();
        }
        return "";
    }

    /** 文件大小, e.g. 512 gives "512B", 1536 gives "1.5K", 12897485 gives "12.3M" */
    public static String formatSize(long size) {
        // The thresholds are exact powers of 1024, so 1023 gives "1023B", 1024 gives "1.0K" and
        // 1048576 gives "1.0M"; Locale.US keeps the decimal point a dot whatever the device
        // language.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / 1024.0 / 1024);
        }
        // From 1 GiB up, two decimals are kept, e.g. 1610612736 gives "1.50G".
        return String.format(Locale.US, "%.2fG", size / 1024.0 / 1024 / 1024);
    }

    /** 保留两位小数 (四舍五入) */
    public static double doubleDeal(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds to
        // 2.68 rather than 2.67; HALF_UP rounds ties away from zero, so -1.005 gives -1.01.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 秒级时间戳, 格式 yyyy-MM-dd HH:mm */
    public static String formatTimeMoment(long seconds) {
        return formatTimeMoment(seconds, "yyyy-MM-dd HH:mm");
    }

    /** 秒级时间戳按 pattern 格式化 */
    public static String formatTimeMoment(long seconds, String pattern) {
        // Seconds are multiplied by 1000L in long arithmetic, and the text uses the device's
        // default time zone; a new SimpleDateFormat per call means no formatter instance is shared
        // across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** 消息时间 (秒) */
    public static String formatTimeSecond(long seconds) {
        return formatTimeMoment(seconds, "yyyy-MM-dd HH:mm");
    }

    /** 游戏上架时间 (秒), 格式 yyyy-MM-dd */
    public static String formatTimeline(long seconds) {
        return formatTimeMoment(seconds, "yyyy-MM-dd");
    }

    /** 交易上架时间 (毫秒), 格式 yyyy-MM-dd */
    public static String formatMarketTime(long millis) {
        // Unlike the helpers above, the value is already in milliseconds and is passed to Date
        // unscaled.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** 当前小时 0-23 */
    public static int getTimeHours() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** 游戏标签, the non-empty labels joined by " | ", e.g. "礼包 | 新游" */
    public static String getTags(BaseGameInfoBean bean) {
        // The order of this array fixes the order in the result, e.g. with only hasGift "礼包" and
        // rebate "返利" set the result is "礼包 | 返利"; with all empty it is "".
        String[] labels = {bean.hasGift, bean.newGame, bean.rebate, bean.welfare,
                bean.revisedGame, bean.globalAcceleration, bean.noneedRoot};
        StringBuilder sb = new StringBuilder();
        for (String label : labels) {
            if (!TextUtils.isEmpty(label)) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(label);
            }
        }
        return sb.toString();
    }

    /** 设置文本, 其中每处 keyword 显示为 color */
    public static void setTextMultiColor(Context context, TextView textView, String keyword, String text, int color) {
        // The empty-keyword guard also keeps the loop below finite, because indexOf("") matches at
        // the search start and would never advance.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) {
            textView.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(keyword);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the end of the last match, so matches never overlap, e.g.
            // keyword "aa" in "aaa" colours only the first two characters.
            start = text.indexOf(keyword, start + keyword.length());
        }
        textView.setText(span);
    }

    public static int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as hex
        // without the leading #, and nothing here catches it.
        return Color.parseColor(color);
    }

    /** 转为 int, 无法解析时为 0 */
    public static int string2Int(String str) {
        try {
            // null, "", "12a" and values beyond the int range all raise NumberFormatException and
            // give 0.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- 设备

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 本机号码, 取不到 (无卡, 无权限) 时为 "" */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number needs phone permission and may return null or throw
            // SecurityException; both cases become "".
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** 震动 milliseconds 毫秒 */
    public static void startVibrator(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /** 复制到剪贴板 */
    public static void clipboardCopy(String text) {
        ClipboardManager cm = (ClipboardManager) SysaVikSpeedApplication.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** 打开QQ与该号码的会话; nothing happens when QQ is not installed */
    public static void addQQFriend(Context context, String qq) {
        // When nothing handles the mqqwpa scheme, startActivity throws ActivityNotFoundException,
        // which is caught and logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开微信. The account cannot be passed to WeChat; callers copy it to the clipboard first so
     * the user can paste it into the search.
     */
    public static void addWebchatFriend(Context context, String account) {
        // getLaunchIntentForPackage returns null when WeChat is not installed, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 自身更新: installs the newer APK when it is already downloaded, otherwise downloads it
     * through the download manager (progress is reported to handler).
     */
    public static void appSelfUpdate(Context context, android.os.Handler handler,
                                     com.sysavik.speed.bean.CheckUpdateBean updateBean) {
        // Only the first entry of downloadDiliverGames is used; an empty list throws
        // IndexOutOfBoundsException here.
        com.sysavik.speed.bean.game.DownloadGameNeedChannelBean bean = updateBean.downloadDiliverGames.get(0);
        String path = getApkPath(context, bean.gameId, bean.channel, bean.gameDownloadUrl);
        // Downloads when the file at the computed path is missing or unreadable (empty package
        // name), or when its versionCode is below the offered one, e.g. a stored 40 against 41; a
        // stored 41 or higher is installed straight away.
        if (TextUtils.isEmpty(getPkgByPath(path)) || getVersionByPath(context, path) < bean.versionCode) {
            com.sysavik.speed.manager.DownloadManager.getInst().addDownloadTask(handler, bean, "星辰自身更新");
        } else {
            installApk(context, path, bean.pkgName);
        }
    }
}
