/*
 * Holds one scrolling trade record (id, buyer account and title) parsed from JSON, with the JSON
 * key names kept as field names.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 交易页滚动的成交记录
 */
public class DealCarouselBean {
    public String id;
    public String buyer_account;
    public String title;

    public DealCarouselBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            buyer_account = jsonObject.optString("buyer_account");
            title = jsonObject.optString("title");
        }
    }
}
