/*
 * Holds an activity's title and content parsed from JSON; a null object leaves both fields null.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityDetailsBean {

    public String title;
    public String content;

    public ActivityDetailsBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            content = json.optString("content");
        }
    }
}
