/*
 * Fetches a page of recommended games from Games/getGamesRec, optionally limited to one
 * recommendation id. One BaseGameInfoBean is appended to mListData for each returned element.
 */
package com.sysavik.speed.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 游戏列表，游戏推荐
 */
public class ProtocolGameList extends ProtocolBaseSign {
    public ArrayList<BaseGameInfoBean> mListData = new ArrayList<>();
    private String recId;
    private int start;
    private int size;

    public ProtocolGameList(Context context, int recId, int start, int size, ResponseListener
            listener) {
        super(context, listener);
        // A recId of -1 becomes an empty string, so getParams leaves recid out. Any other value is
        // sent as text, for example 12 becomes "12".
        this.recId = recId == -1 ? "" : String.valueOf(recId);
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getApiModule() {
        return "Games";
    }

    @Override
    protected String getApiMethod() {
        return "getGamesRec";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(recId)) {
            map.put("recid", recId);
        }
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        return map;
    }

    /**
     * mListData is not cleared here, so parsing again on the same instance appends to the earlier
     * items. A body that is not a JSON array returns false.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            JSONArray mGameItems = new JSONArray(jsonString);
            if (mGameItems != null) {
                for (int i = 0; i < mGameItems.length(); i++) {
                    BaseGameInfoBean gameItemBean = new BaseGameInfoBean(mGameItems
                            .optJSONObject(i));
                    mListData.add(gameItemBean);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
