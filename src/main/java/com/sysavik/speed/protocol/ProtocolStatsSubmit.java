/*
 * Sends app statistics to Tongji.submit: package name, version code, app display name, device IMEI
 * and distribution channel. All are read from the context and helpers each time getParams runs.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.R;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.ApkUtils;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.MachineInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交APP信息统计
 */

public class ProtocolStatsSubmit extends ProtocolBaseSign {
    public ProtocolStatsSubmit(Context context, ResponseListener listener) {
        super(context, listener);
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
        HashMap<String, String> params  = new HashMap<String, String>();
        // These values are read when the parameters are built, not in the constructor, so each
        // build reflects the values current at that moment.
        params.put("package", context.getPackageName()); //包名
        // The version code is sent as decimal text, e.g. 42 becomes "42".
        params.put("version", String.valueOf(CommonHelper.getVersionCode(context)));//版本号
        params.put("game_name", context.getResources().getString(R.string.app_name)); //app名字
        params.put("imei", MachineInfoUtil.getInstance().IMEI); //IMEI
        String channel = ApkUtils.getAgentConfig(context);
        params.put("channel", channel); //渠道号
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        // The body is ignored and success is reported.
        return true;
    }
}
