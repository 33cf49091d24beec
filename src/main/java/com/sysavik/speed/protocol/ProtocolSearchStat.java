/*
 * Submits a search-click record to Tongji.submit, with the keywords and where the search came
 * from, through the signed base request.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索后点击查询记录
 */

public class ProtocolSearchStat extends ProtocolBaseSign {

    private String keywords;
    /**
     * The source label is sent unchanged under the from key.
     */
    private String from;

    public ProtocolSearchStat(Context context, String keywords, String from, ResponseListener listener) {
        super(context, listener);
        this.keywords = keywords;
        this.from = from;
    }

    @Override
    protected String getApiModule() {
        return "Tongji";
    }

    @Override
    protected String getApiMethod() {
        return "submit";
    }

    @Override
    protected Map<String, String> getParams() {
        // Both keys are always put, even when their values are null.
        HashMap<String, String> params  = new HashMap<String, String>();
        params.put("keywords", keywords);
        params.put("from", from);
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        // Success is reported without reading the body.
        return true;
    }
}
