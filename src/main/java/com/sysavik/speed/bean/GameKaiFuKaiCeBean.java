/*
 * Parses the shared game fields through the BaseGameInfoBean constructor first, then adds the
 * server opening or test fields from the same JSON object. day and time are not parsed; they stay
 * null until the UI writes them.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 开服开测item(游戏信息 + 开服/开测信息)
 *
 */
public class GameKaiFuKaiCeBean extends BaseGameInfoBean {
    /**
     * "id":"12",//开服开测id
     * "server_name":"双线1服",//服务器名
     * "open_time":1500000000,//开服/开测时间(秒)
     * "state":0,//0：未设置提醒  1：已设置提醒  2：已开服/已开测
     * "type":1//1：开服  其他：开测
     */
    public String kid;
    public String serverName;
    public long date;
    public int state;
    public int type;
    /**
     * 列表中显示用的日期和时间，由界面格式化后写入
     */
    public String day;
    public String time;

    public GameKaiFuKaiCeBean(JSONObject json) {
        super(json);
        if (json != null) {
            kid = json.optString("id");
            serverName = json.optString("server_name");
            date = json.optLong("open_time");
            state = json.optInt("state");
            type = json.optInt("type");
        }
    }
}
