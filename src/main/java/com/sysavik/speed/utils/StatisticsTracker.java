/*
 * Reports app events to analytics. Most methods fill a map of labeled properties and send it as a
 * named event through UMADplus.track with the caller's context. Two methods instead count
 * downloads through MobclickAgent.onEvent using the application context. Two others post requests
 * to the app's own statistics protocols with empty callbacks, so the outcome of those requests is
 * ignored.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.UserInfoBean;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolMsgStat;
import com.sysavik.speed.protocol.ProtocolSearchStat;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.HashMap;
import java.util.Map;

public class StatisticsTracker {
    /**
     * userInfo must not be null. Its fields are stored as they are, so a null field goes into the
     * map as a null value.
     */
    public static void trackLogin(Context context, UserInfoBean userInfo) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("用户名", userInfo.userName);
        logParams.put("登录方式", userInfo.loginType);
        logParams.put("用户Id", userInfo.userId);
        logParams.put("性别", userInfo.sex);
        UMADplus.track(context, "登录成功", logParams);
    }

    public static void trackGameDownload(Context context, DownloadGameNeedChannelBean game, String showPosition) {
        // A null game sends nothing at all.
        if (game != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("游戏Id", game.gameId);
            params.put("游戏名", game.gameName);
            params.put("游戏类型", game.gameType);
            params.put("游戏平台", game.gamePlatform);
            // The show position is added only when it is non-empty, so events with and without it
            // can share one event name.
            if (!TextUtils.isEmpty(showPosition)) {
                params.put("展示位置", showPosition);
            }
            UMADplus.track(context, "游戏下载点击", params);
        }
    }

    public static void submitRequest(Context context, String from) {
        // from tags where the request came from. Both callbacks are empty, so success and failure
        // look the same to the caller.
        ProtocolMsgStat msg = new ProtocolMsgStat(context, from, new ProtocolBase.ProtocolListener() {

            @Override
            public void onSuccess(Object json) {

            }

            @Override
            public void onError(int code, boolean isBindPlatformAccount, String message) {

            }
        });
        // The request is only posted here; nothing waits for or checks the result.
        msg.postRequest();
    }

    public static void trackAdClick(Context context, String adLocation, String adContent) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("广告位置", adLocation);
        logParams.put("广告内容", adContent);
        UMADplus.track(context, "广告点击", logParams);
    }

    /**
     * MobclickAgent.onEvent takes a Map<String, String>, hence this map type. It uses the
     * application context, so no caller context is needed.
     */
    public static void trackDownloadByPlatform(String platform) {
        Map<String, String> params = new HashMap<>();
        params.put("游戏平台", platform);
        MobclickAgent.onEvent(SysaVikSpeedApplication.getAppContext(), "游戏下载统计", params);
    }

    public static void trackHomeEntryClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "首页入口点击", params);
    }

    /**
     * key is the search text passed on to ProtocolSearchStat, together with from.
     */
    public static void requestJiasuSearch(Context context, String from, String key){
        ProtocolSearchStat homeStat  = new ProtocolSearchStat(
                context,
                from,
                key,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String msg, String json) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
        // The action name must be set before postRequest so that it goes out with the request. The
        // response is ignored.
        homeStat.setTongJiAction("jiasu_search");
        homeStat.postRequest();
    }

    /**
     * Uses the same event name as trackDownloadByPlatform; the two differ only in the property key
     * they send.
     */
    public static void trackDownloadByType(String gameType) {
        Map<String, String> params = new HashMap<>();
        params.put("游戏类型", gameType);
        MobclickAgent.onEvent(SysaVikSpeedApplication.getAppContext(), "游戏下载统计", params);
    }

    /**
     * Like the other click trackers below, this stores the position under the same click-position
     * key, and only the event name differs.
     */
    public static void trackLaunchPageClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "启动页点击", params);
    }

    /**
     * The operate value is stored under the click-position key, just like the position values in
     * the other click trackers.
     */
    public static void trackPluginClick(Context context, String operate) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", operate);
        UMADplus.track(context, "插件化点击", params);
    }


    public static void trackGameDetailClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "游戏详情点击", params);
    }

    public static void trackServiceTableClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "开服表", params);
    }


    public static void trackRankClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "排行榜点击", params);
    }

    public static void trackRegisterClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "登录注册", params);
    }


    public static void trackSearchClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "搜索界面点击", params);
    }


    public static void trackPluginVersionClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "插件版", params);

    }

    public static void trackMemberCenterClick(Context context, String clickPosition) {
        Map<String, Object> params = new HashMap<>();
        params.put("点击位置", clickPosition);
        UMADplus.track(context, "会员中心入口点击", params);

    }

}
