/*
 * Records a download click with the same parameters as the completed-download request; only the
 * API method name differs.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

/**
 * 统计点击下载记录接口
 */
public class ProtocolSubmitDownload extends ProtocolSubmitDownloadOver {

    public ProtocolSubmitDownload(Context context, String gid, String type, String channelName, String platform, ProtocolBaseSign.ResponseListener listener) {
        super(context, gid, type, channelName, platform, listener);
    }

    /**
     * Replaces the parent's submitdownloadOver method, while the module and parameters are
     * inherited.
     */
    @Override
    protected String getApiMethod() {
        return "submitdownload";
    }
}
