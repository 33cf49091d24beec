/*
 * Submits a channel report for a game identified by id to Report/submitReportChannel. The game id
 * is sent as gid along with the channel id and name, and the response body is ignored.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏没有对应的渠道，添加新渠道
 */
public class ProtocolAddMoreGameChannel extends ProtocolBaseSign {
    private String gameId;
    private String channelId;
    /**
     * Public so callers can read it back after the request. It is also sent as channel_name.
     */
    public String mChannelName;

    public ProtocolAddMoreGameChannel(Context context, String gameId, String channelId, String channelName, ResponseListener listener) {
        super(context, listener);
        this.gameId = gameId;
        this.channelId = channelId;
        mChannelName = channelName;
    }

    @Override
    protected String getApiModule() {
        return "Report";
    }

    @Override
    protected String getApiMethod() {
        return "submitReportChannel";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("gid", gameId);
        map.put("channel_id", channelId);
        map.put("channel_name", mChannelName);
        return map;
    }

    /**
     * Always returns true; the body is discarded.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        return true;
    }
}
