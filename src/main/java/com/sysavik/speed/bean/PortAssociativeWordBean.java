/*
 * Holds an associative word with its id and its name, the name read from "channel_name".
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class PortAssociativeWordBean {
    public int id;
    public String name;
    /**
     * The JSON constructor never sets this, so it starts at 0 until a caller assigns it.
     */
    public int sortVale;//用来记录拖动所替换数据的位置的不要去管他的作用

    public PortAssociativeWordBean() {

    }

    public PortAssociativeWordBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            name = jsonObject.optString("channel_name");
        }
    }
}
