/*
 * Groups ProtocolTest and ProtocolTest1 through addSigns and splits the combined JSON array reply
 * into a TestBindBean and a TestUpdateBean. Both sub-requests receive the caller's listener.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.TestBindBean;
import com.sysavik.speed.bean.TestUpdateBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑点页的一些综合接口
 */
public class ProtocolCompositeTest extends ProtocolBatchSign {
    public TestBindBean mTestBindBean;
    public TestUpdateBean mTestUpdateBean;

    public ProtocolCompositeTest(Context context, ProtocolBaseSign.ResponseListener listener) {
        super(context, listener);

        ProtocolTest protocolTest = new ProtocolTest(context, listener);
        ProtocolTest1 protocolTest1 = new ProtocolTest1(context, listener);
        /**
         * 绑点数据
         */
        addSigns(protocolTest, protocolTest1);
    }


    /**
     * Element 0 holds the first added request's reply and element 1 the second's, so this must
     * match the order given to addSigns. A missing element makes optJSONObject return null, the
     * next call on it throws, and the catch returns false. If element 1 is the one missing,
     * mTestBindBean may already have been set.
     */
    @Override
    protected boolean handleResult(JSONArray jsonArray) {
        boolean successResult = true;
        try {
            /*
             * 绑点数据
			 */
            {
                JSONObject resultData = jsonArray.optJSONObject(0);
                JSONObject data = resultData.optJSONObject("data");

                mTestBindBean = new TestBindBean(data);
            }
			/*
             * 版本号数据
			 */
            {
                JSONObject resultData = jsonArray.optJSONObject(1);
                JSONObject data = resultData.optJSONObject("data");

                mTestUpdateBean = new TestUpdateBean(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            successResult = false;
        }
        return successResult;
    }
}
