/*
 * A serializable phrase holding an id and its content.
 */
package com.sysavik.speed.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class QuickPhrase implements Serializable{
    public String id;
    public String content;

    /**
     * There is no null check, so a null JSONObject throws NullPointerException here.
     */
    public QuickPhrase(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        content = jsonObject.optString("content");
    }
}
