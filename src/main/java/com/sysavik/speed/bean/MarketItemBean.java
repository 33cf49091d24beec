/*
 * Holds one market listing, with a no-argument constructor for callers that fill it by hand.
 * Several JSON keys map to different field names.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class MarketItemBean {
    public String businessId;
    public String gameIcon;
    public String title;
    public String developer;
    public String price;
    public String server;
    public String description;
    public long time;

    /**
     * Leaves every field null or 0, so the caller must set them.
     */
    public MarketItemBean() {

    }

    public MarketItemBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            businessId = jsonObject.optString("id");
            gameIcon = jsonObject.optString("icon");
            title = jsonObject.optString("title");
            // The key names differ from the field names: developer comes from "channel", server
            // from "gameplay" and description from "intro".
            developer = jsonObject.optString("channel");
            server = jsonObject.optString("gameplay");
            description = jsonObject.optString("intro");
            time = jsonObject.optLong("create_time");
            price = jsonObject.optString("price");
        }
    }
}
