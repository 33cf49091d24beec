/*
 * Holds a support contact number and a target URL, read from keys that match the field names.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class ServerBean {
    public String qqNum;
    public String targetUrl;

    public ServerBean(JSONObject json) {
        if (json != null) {
            qqNum = json.optString("qqNum");
            targetUrl = json.optString("targetUrl");
        }
    }
}
