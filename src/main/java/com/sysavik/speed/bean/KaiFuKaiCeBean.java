/*
 * Extends the base game info with server-opening and test-launch data read from the same JSON
 * object. The state and both notify flags are kept as strings, and the time as a long.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 开服开测item的数据类
 *
 */
public class KaiFuKaiCeBean extends BaseGameInfoBean {
    /**
     * "kaifukaiceId":"3",//数值
     * "kaifukaiceState":"1",1：预告   2：公测   3：内测
     * “kaifukaiceTime”:11111,//时间戳   预告：预告时间  测试或开服：开服/测试 的时间
     * "hasKaifukaiceSetNotify"://开服开测是否预约   1：可预约/已预约    0：已经开服/开测
     * "hasKaifukaiceNotified"://开服开测 是否已经开服了
     * "serverName":""
     */
    public String kaifukaiceId;
    /**
     * This is a String, so code that checks the state codes listed above must compare string
     * values such as "1", not ints.
     */
    public String kaifukaiceState;
    /**
     * When the key is absent this is 0, which cannot be told apart from a real zero timestamp.
     */
    public long kaifukaiceTime;
    public String kaifukaiceSetNotify;//是否已经设置提醒了
    public String kaifukaiceNotified;//是否已经开服 开测了
    public String serverName;//服务器名字

    public KaiFuKaiCeBean(JSONObject json) {
        super(json);
        if(json!=null){
            kaifukaiceId=json.optString("kaifukaiceId");
            kaifukaiceState=json.optString("kaifukaiceState");
            kaifukaiceTime=json.optLong("kaifukaiceTime");
            // The JSON keys carry a "has" prefix that the field names drop, so renaming either
            // side breaks the mapping.
            kaifukaiceSetNotify=json.optString("hasKaifukaiceSetNotify");
            kaifukaiceNotified=json.optString("hasKaifukaiceNotified");
            serverName=json.optString("serverName");
        }
    }
}
