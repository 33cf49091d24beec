/*
 * Holds one tag of a message detail. The activity name and params are kept as raw strings, and a
 * null object leaves all three fields null.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 消息详情tag类标签得到的数据类
 */

public class TagsBean {
    public String tagName;
    public String activityName;
    public String params;

    public TagsBean(JSONObject jsonObject){
        if(jsonObject!=null){
            tagName=jsonObject.optString("tag_name");
            activityName=jsonObject.optString("activity_name");
            params=jsonObject.optString("params");
        }
    }
}
