/*
 * Holds one topic card parsed from JSON. It is Serializable, and SubjectAdapter passes it to
 * ActivityLauncher.openSubject on tap.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 专题item
 *
 */
public class CardBean implements Serializable {
    public String topicId;
    public String title;
    public String time;
    public String introduce;
    public String pic;

    public CardBean(JSONObject json) {
        if (json != null) {
            topicId = json.optString("id");
            title = json.optString("title");
            time = json.optString("time");
            // The JSON key intro fills introduce.
            introduce = json.optString("intro");
            pic = json.optString("pic");
        }
    }
}
