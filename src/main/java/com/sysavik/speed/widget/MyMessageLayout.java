/*
 * Message row with a clear icon that reports the row's stored position to an OnRemoveListener when
 * tapped; setPosition updates that position, and the show and hide methods toggle the icon.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;

public class MyMessageLayout extends LinearLayout {

    private OnRemoveListener mListener;
    private View clear;
    private int position;

    public MyMessageLayout(Context context) {
        super(context);
    }

    public MyMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideRemoveIcon() {
        // clear is only set in onFinishInflate, so this and showRemoveIcon need the view to have
        // been inflated from XML.
        clear.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clear = findViewById(R.id.item_message_layout_iv_clear);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads position at tap time, so a row reused for another item reports
                    // whatever setPosition last stored; with no listener, a tap does nothing.
                    mListener.onRemove(position);
                }
            }
        });
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void showRemoveIcon() {
        clear.setVisibility(VISIBLE);
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }
}
