/*
 * Requests one page of games under a category tag from Games/getPlugGameList; only the request
 * side is redefined here, and the reply goes through the parent's parsing.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个分类标签下的游戏列表; parsing (array of games into mListData) comes from ProtocolGameList.
 */
public class ProtocolPlugGameList extends ProtocolGameList {

    private String plugId;
    private int start;
    private int size;

    public ProtocolPlugGameList(Context context, String plugId, int start, int size, ProtocolBaseSign.ResponseListener listener) {
        // The parent gets -1 as its second argument, but getParams below replaces the parent's
        // map, so only tag_id, start and size are sent; start and size are kept here for that map.
        super(context, -1, start, size, listener);
        this.plugId = plugId;
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getApiModule() {
        return "Games";
    }

    @Override
    protected String getApiMethod() {
        return "getPlugGameList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("tag_id", plugId);
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        return map;
    }
}
