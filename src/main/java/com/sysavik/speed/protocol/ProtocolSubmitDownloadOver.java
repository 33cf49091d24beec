/*
 * Records a finished download in the Home module. The constructor converts the platform label to a
 * number code, and the user id is added at send time when someone is logged in.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计下载完成记录接口
 */
public class ProtocolSubmitDownloadOver extends ProtocolBaseSign {

    private String gid;

    private String channelName;

    private String type;

    private int platform;

    public ProtocolSubmitDownloadOver(Context context, String gid, String type, String channelName, String platform, ResponseListener listener) {
        super(context, listener);
        this.gid = gid;
        this.channelName = channelName;
        this.type = type;
        // platform must not be null. The label 公会游戏 maps to 2 and any other value maps to 1, e.g.
        // an empty string gives 1.
        this.platform = platform.equals("公会游戏") ? 2 : 1;
    }

    @Override
    protected String getApiModule() {
        return "Home";
    }

    @Override
    protected String getApiMethod() {
        return "submitdownloadOver";
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("channel_name", channelName);
        params.put("type", type);
        params.put("platform", String.valueOf(platform));
        // Login is checked when parameters are built, not when the object is created, so a login
        // that happens in between still adds mid.
        if (UserManager.getInst().isLogined()) {
            params.put("mid", UserManager.getInst().getUserId());
        }
        return params;
    }

    @Override
    protected boolean parseSuccessData(String succBizData) {
        return true;
    }
}
