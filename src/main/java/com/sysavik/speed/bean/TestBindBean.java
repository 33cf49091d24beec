/*
 * Holds the bind-test app info: title, package, integer version and download URL.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class TestBindBean {
    public String title;
    public String apppackage;
    public int version;
    public String down_url;


    public TestBindBean(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            // The JSON key "package" is a Java keyword, so its value is kept in apppackage.
            apppackage = json.optString("package");
            version = json.optInt("version");
            down_url = json.optString("down_url");
        }
    }
}
