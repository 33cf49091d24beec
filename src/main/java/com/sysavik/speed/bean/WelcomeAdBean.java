package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 欢迎广告页的广告bean
 */
public class WelcomeAdBean {
    /**
     * 1：html5
     * 2：我们的普通游戏详情
     * 3：活动大专题(只有一个html页面)
     */
    public static final int PAGE_NORMAL_GAME_DETAIL=2;//普通游戏详情页
    public static final int PAGE_SUBJECT_DETAIL=3;//活动大专题（只有html页面）
    /**
     * adImage	String	图片链接
     * jumpType	int	1：html5    2：我们的普通游戏详情      3：活动大专题(只有一个html页面)
     * pageId	String	跳转类型此json字段的值为游戏id/专题id/html网址
     * title	String	 标题
     * 如果jumpType  为 2或3,该字段传递游戏id
     */
    public String adImage;
    public int jumpType;
    public String pageId;
    public String title;
    public BaseGameInfoBean baseGameInfo;
    public WelcomeAdBean(JSONObject json){
        if(json!=null){
            adImage=json.optString("adImage");
            // jumpType is 0 when missing, which matches none of the documented values.
            jumpType=json.optInt("jumpType");
            pageId=json.optString("pageId");
            title=json.optString("title");
            // baseGameInfo stays null unless the key exists; a present non-object value passes
            // null to the constructor.
            if(json.has("baseGameInfo")){
                baseGameInfo=new BaseGameInfoBean(json.optJSONObject("baseGameInfo"));
            }
        }
    }

}
