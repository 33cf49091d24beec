/*
 * Holds update info with a title, a download URL and a version name, all kept as strings.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class TestUpdateBean {

    public String title;
    public String down_url;
    public String version_name;

    public TestUpdateBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            down_url = json.optString("down_url");
            version_name = json.optString("version_name");
        }
    }
}
