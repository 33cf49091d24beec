package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab text: while selected it can draw its text bold, in a gradient of two colours, and with a
 * short line centred under it.
 */
public class CustomTextView extends TextView {

    private String[] mSelectedColors;
    private boolean mSelectedBold;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineHeight;
    private int mLineWidth;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Two colours ("#rrggbb"), start and end of the text gradient while selected.
     */
    public void setTexeSelectedColor(String[] colors) {
        mSelectedColors = colors;
        invalidate();
    }

    public void setTextSelectedBold(boolean bold) {
        mSelectedBold = bold;
        getPaint().setFakeBoldText(bold && isSelected());
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    /**
     * In px; 0 draws no line.
     */
    public void setLineHeight(int height) {
        mLineHeight = height;
        invalidate();
    }

    /**
     * In px; 0 draws the line across the whole view.
     */
    public void setLineWidth(int width) {
        mLineWidth = width;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        getPaint().setFakeBoldText(mSelectedBold && selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected() && mSelectedColors != null && mSelectedColors.length >= 2) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0,
                    Color.parseColor(mSelectedColors[0]), Color.parseColor(mSelectedColors[1]),
                    Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
        if (isSelected() && mLineHeight > 0) {
            int width = mLineWidth > 0 ? mLineWidth : getWidth();
            int left = (getWidth() - width) / 2;
            canvas.drawRect(left, getHeight() - mLineHeight, left + width, getHeight(), mLinePaint);
        }
    }
}
