/*
 * Parses a message's title, remind time, content and its list of tags. The time stays a string as
 * sent.
 */
package com.sysavik.speed.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息详情的实体类
 *
 */
public class MessageDetailsBean {
    public String mDetailsTitle;
    public String mDetailsTime;
    public String mDetailsContent;
    public ArrayList<TagsBean> tags = new ArrayList<>();

    public MessageDetailsBean(JSONObject jsonObject){
        if(jsonObject!=null){
            mDetailsTitle=jsonObject.optString("title");
            mDetailsTime=jsonObject.optString("remind_time");
            mDetailsContent=jsonObject.optString("content");

            // The tag list starts empty and stays empty when "tags" is missing or not an array.
            JSONArray array=jsonObject.optJSONArray("tags");
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    JSONObject aData=array.optJSONObject(i);
                    // A non-object element gives a null JSONObject, which TagsBean accepts,
                    // leaving every field of that tag null, so the list can hold empty tags.
                    TagsBean tagsBean=new TagsBean(aData);
                    tags.add(tagsBean);
                }
            }
        }
    }
}
