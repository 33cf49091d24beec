/*
 * Reads one gift the user owns: the base game fields come from BaseGameInfoBean, then the gift id,
 * title, end time and code come from the same object.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 我的礼包item
 *
 */
public class GiftMineBean extends BaseGameInfoBean {

    public long giftendDate;
    public String giftId;
    public String giftName;
    public String giftCode;

    public GiftMineBean(JSONObject json) {
        super(json);
        if(json!=null){
            giftId=json.optString("id");
            giftName=json.optString("title");
            // The end time is kept as a raw long and is 0 when the key is absent.
            giftendDate=json.optLong("end_time");
            giftCode=json.optString("code");
        }
    }
}
