/*
 * Builds a game ad on top of AdBean: the parent constructor runs first, then this object's title,
 * game name, relation id and image are read again, overwriting what the parent set.
 */
package com.sysavik.speed.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBean extends AdBean {

    public GameAdBean(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            title = jsonObject.optString("title");
            gameName = jsonObject.optString("game_name");
            gameId = jsonObject.optString("relation_id");
            img = jsonObject.optString("img");
            JSONArray images = jsonObject.optJSONArray("images");
            // The inherited image list is cleared and rebuilt only when the "images" array has at
            // least one entry; if it is missing or empty, whatever the parent constructor put
            // there stays.
            if(images!=null&&images.length()>0){
                mArrayBean.clear();
                for (int i = 0; i < images.length(); i++) {
                    mArrayBean.add(new AdBean.AdBeanGame(images.optJSONObject(i)));
                }
            }
        }
    }
}
