/*
 * A LinearLayout that adds nothing to its superclass; the two-argument constructor lets layout XML
 * inflate it.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 搜索无结果时的提示, 下面可放一个广告游戏(layout_empty_view_adview)
 */
public class LayoutEmptyView extends LinearLayout {

    public LayoutEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
