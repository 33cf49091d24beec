/*
 * Runs a paged keyword search against Search/searchGame and splits the data object into the game
 * list (mGameInfoBeans) and an optional advertised game (mAdGame). Both fields stay public so the
 * listener can read them after a successful parse.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.SelectableGameInfoBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按关键字搜索游戏(分页), 可带一个广告游戏
 */
public class ProtocolSearchGame extends ProtocolBaseSign {

    public ArrayList<SelectableGameInfoBean> mGameInfoBeans = new ArrayList<>();
    public BaseGameInfoBean mAdGame;
    private String keyword;
    private int start;
    private int size;

    public ProtocolSearchGame(Context context, String keyword, int start, int size, ResponseListener listener) {
        super(context, listener);
        this.keyword = keyword;
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getApiModule() {
        return "Search";
    }

    @Override
    protected String getApiMethod() {
        return "searchGame";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        return map;
    }

    /**
     * data: {"list":[游戏...], "ad":{游戏}}, 没有广告时 ad 不给或为空
     */
    @Override
    protected boolean parseSuccessData(String dataJson) {
        boolean result = false;
        try {
            JSONObject data = new JSONObject(dataJson);
            // The page is built in a local list and swapped in only after every element is parsed,
            // so an exception midway keeps the previous page intact.
            ArrayList<SelectableGameInfoBean> games = new ArrayList<>();
            JSONArray list = data.optJSONArray("list");
            // A missing list key gives an empty page, not a failure.
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    games.add(new SelectableGameInfoBean(list.optJSONObject(i)));
                }
            }
            mGameInfoBeans = games;
            JSONObject ad = data.optJSONObject("ad");
            // An absent ad and an empty {} both clear mAdGame, so an ad from an earlier page does
            // not stay; for example "ad":{} gives null.
            mAdGame = (ad != null && ad.length() > 0) ? new BaseGameInfoBean(ad) : null;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
