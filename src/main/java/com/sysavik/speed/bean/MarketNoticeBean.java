/*
 * Holds a market notice with the game name and icon read from "game_name" and "icon"; the empty
 * constructor leaves both null.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class MarketNoticeBean {
    public String gameName;
    public String gameIcon;

    public MarketNoticeBean() {

    }

    public MarketNoticeBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            gameName = jsonObject.optString("game_name");
            gameIcon = jsonObject.optString("icon");
        }
    }
}
