package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 *  等比例的有有遮罩的IAmgeView
 */
public class RatioColorFilterImageView extends RatioImageView {
    public RatioColorFilterImageView(Context context) {
        super(context);
    }

    public RatioColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (getDrawable() != null) {
            if (isPressed() || isFocused()) {
                getDrawable().setColorFilter(Integer.MIN_VALUE, PorterDuff.Mode.SRC_ATOP);
            } else {
                getDrawable().clearColorFilter();
            }
        }
    }
}
