/*
 * Holds one "who downloaded which game" entry parsed from JSON with short keys: gid, logo (user
 * icon), icon (game icon) and uname. The empty constructor leaves every field null for callers to
 * fill.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 大家都在下载: 某用户下载了某游戏
 */
public class DownloadInfo {

    public String gameId;
    public String userIcon;
    public String gameIcon;
    public String userName;
    public String gameName;

    public DownloadInfo() {

    }

    public DownloadInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            gameId = jsonObject.optString("gid");
            userIcon = jsonObject.optString("logo");
            gameIcon = jsonObject.optString("icon");
            userName = jsonObject.optString("uname");
            gameName = jsonObject.optString("game_name");
        }
    }
}
