/*
 * Parses an ad slot from JSON into its own fields plus a list of AdBeanGame images. When the slot
 * has no image of its own, it takes the first list entry's image, game id and game name as the
 * ad's.
 */
package com.sysavik.speed.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 广告位数据: a single ad (title, game_name, relation_id, img) and/or a list of ad images
 * ("images": [{img, relation_id, game_name}]).
 */
public class AdBean {

    /**
     * The empty default lasts only when the JSON object is null; otherwise optString sets it,
     * giving an empty string if the key is missing.
     */
    public String title = "";
    public String gameName;
    public String gameId;
    public String img;
    // 轮播图/多张广告图, never null
    public ArrayList<AdBeanGame> mArrayBean = new ArrayList<>();

    public AdBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            gameName = jsonObject.optString("game_name");
            gameId = jsonObject.optString("relation_id");
            img = jsonObject.optString("img");
            JSONArray images = jsonObject.optJSONArray("images");
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    // optJSONObject returns null for a non-object entry, and AdBeanGame then keeps
                    // its empty defaults, so the list still has one entry per array element.
                    mArrayBean.add(new AdBeanGame(images.optJSONObject(i)));
                }
            }
            // 没有单独的广告图时, 用第一张图片作为本广告
            if (TextUtils.isEmpty(img) && mArrayBean.size() > 0) {
                img = mArrayBean.get(0).img;
                gameId = mArrayBean.get(0).relation_id;
                gameName = mArrayBean.get(0).gameName;
            }
        }
    }

    /**
     * 一张广告图及其关联的游戏
     */
    public static class AdBeanGame {
        /**
         * These defaults keep the fields empty rather than null when the entry itself is null.
         */
        public String img = "";
        public String relation_id = "";
        public String gameName = "";

        public AdBeanGame(JSONObject jsonObject) {
            if (jsonObject != null) {
                img = jsonObject.optString("img");
                relation_id = jsonObject.optString("relation_id");
                gameName = jsonObject.optString("game_name");
            }
        }
    }
}
