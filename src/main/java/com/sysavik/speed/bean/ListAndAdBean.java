/*
 * Parses one home-page list section and, independently, an optional ad. Each list item becomes a
 * BaseGameInfoBean.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  主页list 动 描 排的数据解析
 *
 */

public class ListAndAdBean {

    public ArrayList<BaseGameInfoBean> mListData = new ArrayList<>();
    public String mTitle;
    public AdBean mAdData;

    public ListAndAdBean(JSONObject jsonObject,JSONObject adJsonObject) {

        if (jsonObject != null) {

            mTitle = jsonObject.optString("title");
            JSONArray list = jsonObject.optJSONArray("list");

            // At construction the list is already empty, so this clear has no effect then; a
            // missing "list" array leaves the list empty.
            mListData.clear();

            if (list != null) {
                for (int i = 0; i < list.length(); i++) {

                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed to BaseGameInfoBean as it is.
                    BaseGameInfoBean baseInfoBean = new BaseGameInfoBean(list.optJSONObject(i));
                    mListData.add(baseInfoBean);
                }
            }
        }

        // mAdData stays null when no ad object is given, even if the list parsed.
        if (adJsonObject != null){
            mAdData = new AdBean(adJsonObject);
        }
    }
}
