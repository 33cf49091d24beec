/*
 * Runs the activity-details request and the first page of that activity's comments together, with
 * start 0 and size 5. The combined result is accepted only when both succeed. Both sub-requests
 * get null listeners, so their outcomes reach callers only through isValid and the two public
 * beans.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.ActivityDetailsBean;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.network.KeyValuePair;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.network.ProtocolCompositeBase;

import java.util.List;

/**
 * @Description: 活动详情执行两个接口
 */

public class ProtocolGameActivityData extends ProtocolCompositeBase {
    public ActivityDetailsBean mActivityDetailsBean;
    public CommentBean mCommentBean;

    public ProtocolGameActivityData(Context context, String activityId,ProtocolBase.ProtocolListener listener) {
        super(context, listener);

        addProtocols(new ProtocolActivityDetails(context, activityId,null),
                new ProtocolGetGameActivityComments(context,activityId,0, 5,null));
    }

    /**
     * resultList must hold exactly two KeyValuePair entries, in the order the requests were added,
     * each with first equal to 200. If the comments fail after the details succeed,
     * mActivityDetailsBean is already set but false is returned.
     */
    @Override
    protected boolean isValid(List<Object> resultList) {
        if(resultList == null || resultList.size() != 2) {
            return false;
        }

        KeyValuePair result0 = (KeyValuePair)resultList.get(0);
        if((Integer) result0.first == 200) {
            mActivityDetailsBean = (ActivityDetailsBean)result0.second;
        }else {
            return false;
        }

        KeyValuePair result1 = (KeyValuePair)resultList.get(1);
        if((Integer) result1.first == 200) {
            mCommentBean = (CommentBean) result1.second;
            return true;
        }

        return false;
    }
}
