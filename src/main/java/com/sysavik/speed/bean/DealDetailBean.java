/*
 * Holds a trade listing's details parsed from JSON. Several fields read keys with other names:
 * channel fills developer, gameplay fills server and intro fills description.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 交易货品详情
 *
 */
public class DealDetailBean {
    public String dealId;
    public String gameIcon;
    public String title;
    public String gameName;
    public String developer;//端口(渠道)
    public String server;//区服
    public String description;
    public String price;
    public long time;//上架时间(秒)
    /**
     * The empty defaults last only when the JSON object is null; otherwise optString sets these
     * fields, giving an empty string if the key is missing.
     */
    public String qq = "";
    public String webchat = "";
    /**
     * 1：已收藏  其他：未收藏
     */
    public int collectionStatus;

    public DealDetailBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            dealId = jsonObject.optString("id");
            gameIcon = jsonObject.optString("icon");
            title = jsonObject.optString("title");
            gameName = jsonObject.optString("game_name");
            developer = jsonObject.optString("channel");
            server = jsonObject.optString("gameplay");
            description = jsonObject.optString("intro");
            price = jsonObject.optString("price");
            // Kept as raw seconds, so callers must format it for display.
            time = jsonObject.optLong("create_time");
            qq = jsonObject.optString("qq");
            webchat = jsonObject.optString("webchat");
            collectionStatus = jsonObject.optInt("collection_status");
        }
    }
}
