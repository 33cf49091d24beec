/*
 * Caches a launch-screen ad. saveWelcomeAd stores the ad JSON under the preference key
 * "welcome_ad" and starts downloading its image, and getWelcomeAd rebuilds a GameAdBean from that
 * stored string. getCachedAdImage reports the local file only once the download has left a
 * non-empty file. getAdImagePath maps a remote URL to a file under "shuowanspeed/ad/images/" and
 * creates that directory as a side effect; both download and lookup use it, so they agree on the
 * location. handleAdClick opens the ad's game detail page.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.sysavik.speed.bean.GameAdBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.network.download.FileDownloader;

import java.io.File;

import org.json.JSONObject;

public class WelcomeAdUtils {

    /** 获取被缓存的启动广告 */
    public static GameAdBean getWelcomeAd() {
        // A missing or blank value returns null, and so does a string that fails to parse.
        String localAdStr = new PreferenceHelper().getString("welcome_ad", "");
        if (!TextUtils.isEmpty(localAdStr)) {
            try {
                JSONObject object = new JSONObject(localAdStr);
                return new GameAdBean(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /** 保存一条广告 */
    public static void saveWelcomeAd(Context context, JSONObject ad) {

        if (ad != null) {
            // 如果没有图片 则保存为空
            String imgUrl = ad.optString("img");

            // An ad without an image clears the cache, so the previous ad stops being shown.
            if (TextUtils.isEmpty(imgUrl)) {
                new PreferenceHelper().saveString("welcome_ad", "");
            } else {
                // The download is only started here; the JSON is saved regardless, so
                // getCachedAdImage can return "" until the file is complete.
                downloadAdImage(context, imgUrl);
                new PreferenceHelper().saveString("welcome_ad", ad.toString());
            }

        } else {
            new PreferenceHelper().saveString("welcome_ad", "");
        }
    }

    /** 如果图片已经下载了 则返回本地路径 否则返回空串 */
    public static String getCachedAdImage(Context context, String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return "";
        }

        try {
            String targetUrl = getAdImagePath(context, remoteUrl);

            File targetFile = new File(targetUrl);

            // A zero-length file counts as not downloaded, as does a missing one.
            if (targetFile.exists() && targetFile.length() > 0) {
                return targetUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /** 根据远程路径获取本地存储的绝对路径 */
    public static String getAdImagePath(Context context, String imgUrl) {
        String path = "";
        // With an SD card, versions below JELLY_BEAN_MR1 use the external storage directory, and
        // later ones use the literal "/sdcard"; without a card, the app's private files directory
        // is used.
        if (CommonHelper.checkSDCard()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = "/sdcard";
            }
        } else {
            // 内容存储目录
            path = context.getFilesDir().getAbsolutePath();
        }

        // This guarantees exactly one separator before the subdirectory is appended.
        if (!path.endsWith("/")) {
            path += "/";
        }

        path += "shuowanspeed/ad/images/";

        File targetFile = new File(path);

        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        // The file name comes only from the remote URL, so the same URL always maps to the same
        // local file.
        return path + FileCacheUtils.getFileName(imgUrl);
    }

    /** 下载一张图片 */
    public static void downloadAdImage(Context context, String remoteUrl) {
        // Without an SD card nothing is downloaded, so getCachedAdImage keeps returning "" for
        // that ad.
        if (!CommonHelper.checkSDCard()) {
            return;
        }

        // 目标地址
        String targetUrl = getAdImagePath(context, remoteUrl);

        FileDownloader.download(remoteUrl, targetUrl);
    }

    /** 处理点击 */
    public static void handleAdClick(Context context, GameAdBean bean) {
        // A click is ignored when gameId is empty or the literal text "null"; otherwise it opens
        // the game page and records the click with the game name.
        if (!TextUtils.isEmpty(bean.gameId) && !bean.gameId.equals("null")) {
            // 跳转游戏详情时不需要传送详情相关的参数
            ActivityLauncher.openGameDetail(context, (GameDetailDeliverBean) null, bean.gameId);
            StatisticsTracker.trackLaunchPageClick(context, bean.gameName);
        }
    }
}
