/*
 * Parses one gift-pack detail reply into a single flat bean: the superclass constructor reads the
 * owning game's fields from the same JSON object, and this constructor then reads the pack's own
 * keys. Nothing is validated, so missing keys become empty strings or 0.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 礼包详情(礼包信息 + 所属游戏信息)
 *
 */
public class GiftDetailBean extends BaseGameInfoBean {
    public String gId;//礼包id
    public String giftName;
    public String giftContent;//礼包内容
    public String useMethod;//使用方法
    public long startTime;//开始时间(秒)
    public long endTime;//结束时间(秒)
    public int total;//总数
    public int remain;//剩余
    /**
     * 1：可领取  2：已领取  3：已过期  其他：已领完
     */
    public int state;
    public String giftCode;//已领取的激活码
    public String shareUrl;

    public GiftDetailBean(JSONObject json) {
        // super(json) runs first with the same object and no null check of its own here, so game
        // and gift fields come from one JSON level.
        super(json);
        if (json != null) {
            gId = json.optString("id");
            giftName = json.optString("title");
            giftContent = json.optString("content");
            useMethod = json.optString("use_method");
            startTime = json.optLong("start_time");
            endTime = json.optLong("end_time");
            total = json.optInt("total");
            remain = json.optInt("remain");
            // Any value outside 1, 2 and 3, including 0 from a missing key, counts as all claimed.
            state = json.optInt("state");
            giftCode = json.optString("code");
            shareUrl = json.optString("share_url");
        }
    }
}
