/*
 * Holds a market ad: the icon comes from the "img" key and markeyId from "relation_id", while
 * type_id is kept as a raw string.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

/**
 * App市场广告得到的数据实体类
 * 
 */

public class MarkeyAd {
	public String icon;
	public String markeyId;
	public String type_id;

	public MarkeyAd(JSONObject jsonObject) {
		if (jsonObject != null) {
			icon = jsonObject.optString("img");
			markeyId = jsonObject.optString("relation_id");
			type_id = jsonObject.optString("type_id");
		}
	}
}
