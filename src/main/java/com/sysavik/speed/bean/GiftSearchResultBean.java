/*
 * Holds one gift search result read straight from JSON, with camel-case keys that match the field
 * names, and converts nothing. A null object leaves every field at its default.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 礼包搜索结果的实体类
 *
 */

public class GiftSearchResultBean {
    public String id;
    public String giftIconUrl;
    public String giftName;
    public int totalNum;
    public int receiveNum;
    public int remainingNum;
    public String startDate;
    public String endDate;
    public String giftContent;
    public int giftState;

    public GiftSearchResultBean(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            giftIconUrl = json.optString("giftIconUrl");
            giftName = json.optString("giftName");
            totalNum = json.optInt("totalNum");
            receiveNum = json.optInt("receiveNum");
            // The remaining count is read as sent, not worked out as total minus received, so the
            // three counts are never checked against each other. For example, 10, 3 and 5 are kept
            // exactly as given.
            remainingNum = json.optInt("remainingNum");
            startDate = json.optString("startDate");
            endDate = json.optString("endDate");
            giftContent = json.optString("giftContent");
            giftState = json.optInt("giftState");
        }
    }
}
