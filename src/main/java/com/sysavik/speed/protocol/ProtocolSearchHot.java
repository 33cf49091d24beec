/*
 * Requests a page of hot search words from Search/getHotSearch, sending start and size, and
 * appends one HotSearchBean per array element to mHotList.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 热门搜索词
 */
public class ProtocolSearchHot extends ProtocolBaseSign {

    public ArrayList<HotSearchBean> mHotList = new ArrayList<>();
    private int start;
    private int size;

    public ProtocolSearchHot(Context context, int start, int size, ResponseListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    protected String getApiModule() {
        return "Search";
    }

    @Override
    protected String getApiMethod() {
        return "getHotSearch";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        return map;
    }

    /**
     * data: [{"id","name","type"}...]
     */
    @Override
    protected boolean parseSuccessData(String dataJson) {
        boolean result = false;
        try {
            // A data value that is not a JSON array throws here before anything is added, so the
            // method returns false and mHotList keeps its earlier contents.
            JSONArray arr = new JSONArray(dataJson);
            for (int i = 0; i < arr.length(); i++) {
                // Entries are added in server order after whatever mHotList already holds; nothing
                // in this class clears it.
                mHotList.add(new HotSearchBean(arr.optJSONObject(i)));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
