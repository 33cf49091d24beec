/*
 * Loads a page of topics from Topic/getTopicList using start and size. One CardBean is added to
 * mBeans for each element of the returned JSON array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 专题列表
 */
public class ProtocolGetAllSubject extends ProtocolBaseSign {
    public ArrayList<CardBean> mBeans = new ArrayList<>();
    private int start;
    private int size;

    public ProtocolGetAllSubject(Context context, int start, int size, ResponseListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getApiModule() {
        return "Topic";
    }

    @Override
    protected String getApiMethod() {
        return "getTopicList";
    }

    /**
     * start and size are always sent, even when they are 0.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        return map;
    }

    /**
     * mBeans is never cleared, so each parse on the same instance appends. For example, with start
     * 0 and size 10, a reply of ten elements adds ten beans to whatever is already there. A body
     * that is not a JSON array returns false.
     */
    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            JSONArray mItems = new JSONArray(jsonString);
            if (mItems != null) {
                for (int i = 0; i < mItems.length(); i++) {
                    CardBean mItemBean = new CardBean(mItems.optJSONObject(i));
                    mBeans.add(mItemBean);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
