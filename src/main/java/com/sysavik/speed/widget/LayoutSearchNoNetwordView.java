/*
 * This is a LinearLayout with no added behaviour; its content is defined wherever it is inflated.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutSearchNoNetwordView extends LinearLayout {

    public LayoutSearchNoNetwordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
