/*
 * Requests a normal game's detail and the customer-service info in one batch and stores each as a
 * bean. Response position 0 is the detail and position 1 the service info, matching the addSigns
 * order.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;
import com.sysavik.speed.protocol.ProtocolGetCustomerServser;
import com.sysavik.speed.protocol.ProtocolNormalGameDetail;

import org.json.JSONArray;

public class ProtocolGameDetailData extends ProtocolBatchSign {
    public NormalGameDetailBean mNormalGameDetailBean;//普通游戏详情
    public ServerBean mServerBean;//客服信息

    public ProtocolGameDetailData(Context context, String gameId, ProtocolBaseSign.ResponseListener listener) {
        super(context, listener);

        ProtocolBaseSign normalGameDetailProtocol = new ProtocolNormalGameDetail(context, gameId, null);
        ProtocolBaseSign getCustomerServserProtocol = new ProtocolGetCustomerServser(context, null, null);

        addSigns(normalGameDetailProtocol,getCustomerServserProtocol);
    }

    @Override
    protected boolean handleResult(JSONArray data) {
        // There is no null check on data here: a null array or a missing entry throws, and the
        // catch returns false. If index 0 parses but index 1 fails, the detail bean is already
        // assigned even though the method returns false.
        try {
            mNormalGameDetailBean = new NormalGameDetailBean(data.optJSONObject(0).optJSONObject("data"));
            mServerBean = new ServerBean(data.optJSONObject(1).optJSONObject("data"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
