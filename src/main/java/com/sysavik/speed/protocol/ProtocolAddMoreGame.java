/*
 * Submits a report of a game by name to Report/submitReportGame, together with the chosen
 * channel's id and name. The response body is not read.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加更多游戏
 */
public class ProtocolAddMoreGame extends ProtocolBaseSign {
    private String gameName;
    private String channelId;
    /**
     * Public so callers can read the channel name back after the request. The same value is sent
     * as channel_name.
     */
    public String mChannelName;

    public ProtocolAddMoreGame(Context context, String gameName, String channelId, String channelName, ResponseListener listener) {
        super(context, listener);
        this.gameName = gameName;
        this.channelId = channelId;
        mChannelName = channelName;
    }

    @Override
    protected String getApiModule() {
        return "Report";
    }

    @Override
    protected String getApiMethod() {
        return "submitReportGame";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("game_name", gameName);
        map.put("channel_id", channelId);
        map.put("channel_name", mChannelName);
        return map;
    }

    /**
     * Any success body counts as success; nothing is parsed or stored.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        return true;
    }
}
