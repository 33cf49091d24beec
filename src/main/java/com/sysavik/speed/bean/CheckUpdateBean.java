package com.sysavik.speed.bean;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

import org.json.JSONObject;

/**
 * 检测更新返回的数据: the app's own package as a game (version, version_name, down_url, size,
 * package, brief = 更新说明, channel_list), plus must_update (1 = 强制更新).
 */
public class CheckUpdateBean extends BaseGameInfoBean {

    public int mustUpdate;

    public CheckUpdateBean(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            mustUpdate = jsonObject.optInt("must_update");
            // 没有 channel_list 时, 自身更新就用顶层的安装包信息
            if (downloadDiliverGames.isEmpty() && mDownloadGameNeedChannelBean != null) {
                downloadDiliverGames.add(mDownloadGameNeedChannelBean);
            }
        }
    }
}
