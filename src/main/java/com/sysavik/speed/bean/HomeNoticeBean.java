/*
 * Holds a home-screen notice: the game id is read from the "gid" key and the text from "content".
 */
package com.sysavik.speed.bean;

import org.json.JSONObject;

public class HomeNoticeBean {

    public String gameId;
    public String  content;


    public HomeNoticeBean(JSONObject json){
        if(json!=null){
            gameId=json.optString("gid");
            content=json.optString("content");
        }
    }
}
