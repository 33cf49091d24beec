package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.network.ProtocolBaseSign;

/**
 * 首页分类列表的分页: the same recommendation list (recid = categoryType) that the first page
 * was loaded from, so later pages continue it.
 */
public class ProtocolHomeList extends ProtocolGameList {

    public ProtocolHomeList(Context context, int categoryType, int start, int size, ProtocolBaseSign.ResponseListener listener) {
        super(context, categoryType, start, size, listener);
    }
}
