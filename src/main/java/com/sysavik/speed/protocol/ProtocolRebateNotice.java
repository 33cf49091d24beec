/*
 * Loads the rebate notice feed from Home/getRebateNotice with no parameters and fills mDataList
 * with one RebateNoticeBean per JSON object in the returned array.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.RebateNoticeBean;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 返利公告 (谁申请了哪个游戏多少元返利)
 */
public class ProtocolRebateNotice extends ProtocolBaseSign {
    public ArrayList<RebateNoticeBean> mDataList = new ArrayList<RebateNoticeBean>();

    public ProtocolRebateNotice(Context context, ResponseListener listener) {
        super(context, listener);
    }

    @Override
    protected String getApiModule() {
        return "Home";
    }

    @Override
    protected String getApiMethod() {
        return "getRebateNotice";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // The list is cleared before parsing, so a reply that fails to parse leaves it empty
            // or holding only the entries read before the error.
            mDataList.clear();
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects, such as numbers, strings or null, are skipped
                // instead of failing the whole reply.
                if (array.optJSONObject(i) != null) {
                    mDataList.add(new RebateNoticeBean(array.optJSONObject(i)));
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
