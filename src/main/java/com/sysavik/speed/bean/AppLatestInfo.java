package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 已安装游戏在服务器上的最新信息. oldVersionCode/oldVersionName (installed version), canUpdate
 * and canPlugin are filled by ProtocolAppUpdateGameInfo after parsing.
 */
public class AppLatestInfo extends BaseGameInfoBean {

    public int oldVersionCode;
    public String oldVersionName;
    // 1 = 可以更新
    public int canUpdate;
    // 可以升级插件
    public boolean canPlugin;

    public AppLatestInfo(JSONObject jsonObject) {
        super(jsonObject);
    }
}
