/*
 * Reuses the game-list request's paging but points it at the President module's getGamesPresident
 * method instead of the parent's endpoint.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

/**
 * 查询总裁的所有游戏列表
 */
public class ProtocolGamePresident extends ProtocolGameList {

    public ProtocolGamePresident(Context context, int pageIndex, int pageSize, ProtocolBaseSign.ResponseListener listener) {
        // Passes -1 as the parent's second argument and leaves paging unchanged.
        super(context, -1, pageIndex, pageSize, listener);
    }

    @Override
    protected String getApiModule() {
        return "President";
    }

    @Override
    protected String getApiMethod() {
        return "getGamesPresident";
    }
}
