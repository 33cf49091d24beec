/*
 * Adds a selection flag to the base game info. The flag is not read from JSON and starts as false.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

public class SelectableGameInfoBean extends BaseGameInfoBean {

    private boolean selected;

    public SelectableGameInfoBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
