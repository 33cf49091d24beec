/*
 * Holds one game activity notice parsed from JSON. Only title is read; gameId is left for callers
 * to set.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 游戏活动(公告)
 */
public class ActivityBean {

    public String title;
    public String gameId;

    public ActivityBean() {
    }

    public ActivityBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
        }
    }
}
