/*
 * Holds one hot-search entry read from the id, name and type keys; tabs is never filled by the
 * constructor and stays null unless a caller assigns it.
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class HotSearchBean {

	public String gameId;

	public String gameName;

	public int type;

	public String tabs;

    public HotSearchBean(JSONObject json) {
		if (json != null) {
			gameId = json.optString("id");
			gameName = json.optString("name");
			type = json.optInt("type");
		}
    }

}
