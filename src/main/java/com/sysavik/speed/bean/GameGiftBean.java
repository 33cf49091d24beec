/*
 * Holds one game gift package parsed from JSON; title fills giftName, and state is a code whose
 * meanings are listed on the field.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 游戏礼包item
 *
 */
public class GameGiftBean {
    public String giftId;
    public String giftName;
    public String giftContent;
    public String giftCode;
    /**
     * 1：可领取  2：已领取  3：已过期  其他：已领完
     */
    public int state;

    public GameGiftBean(JSONObject json) {
        if (json != null) {
            giftId = json.optString("id");
            giftName = json.optString("title");
            giftContent = json.optString("content");
            giftCode = json.optString("code");
            // A missing state reads as 0, which falls under 其他, so such a gift counts as all
            // claimed.
            state = json.optInt("state");
        }
    }
}
