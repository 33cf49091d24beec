/*
 * Holds one category tag's id and name parsed from JSON; both stay null if the object is null.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * 插件/变态分类标签
 *
 */
public class ClassifyPlugTopBean {
    public String mCategoryId;
    public String mCategoryName;

    public ClassifyPlugTopBean(JSONObject json) {
        if (json != null) {
            mCategoryId = json.optString("id");
            mCategoryName = json.optString("name");
        }
    }
}
