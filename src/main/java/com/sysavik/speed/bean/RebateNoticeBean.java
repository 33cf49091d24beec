/*
 * Holds one rebate notice: game name, amount, user name and game id.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class RebateNoticeBean {

    public String mGameName;
    public int mAmount;
    public String mUserName;
    public String mGameId;

    public RebateNoticeBean() {

    }

    /**
     * Unlike most beans here, there is no null guard, so a null argument throws
     * NullPointerException; the amount is an int that defaults to 0.
     */
    public RebateNoticeBean(JSONObject jsonObject) {
        mGameName = jsonObject.optString("game_name");
        mAmount = jsonObject.optInt("amount");
        mUserName = jsonObject.optString("uname");
        mGameId = jsonObject.optString("game_id");
    }
}
