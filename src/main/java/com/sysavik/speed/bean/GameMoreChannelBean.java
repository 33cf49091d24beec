/*
 * Holds one channel that could be added for a game, with its vote count and the user's vote flag;
 * the JSON constructor fills only the server fields and leaves sortVale for local search ordering.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 游戏可补充的渠道及其票数
 */
public class GameMoreChannelBean {

    public String channel_name;
    public String channel_id;
    public int count;
    /**
     * 2 已投票
     */
    public int is_vote;
    /**
     * 搜索排序用, 不来自服务器
     */
    public int sortVale;

    public GameMoreChannelBean() {

    }

    public GameMoreChannelBean(JSONObject jsonObject) {
        // A null object leaves every field at its default: null strings and zero counts.
        if (jsonObject != null) {
            channel_name = jsonObject.optString("channel_name");
            channel_id = jsonObject.optString("channel_id");
            count = jsonObject.optInt("count");
            is_vote = jsonObject.optInt("is_vote");
        }
    }
}
