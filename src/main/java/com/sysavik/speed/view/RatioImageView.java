/*
 * Measures an ImageView so its sides keep the ratio read from two styleable integers. When either
 * value is unset or not positive, measuring is left to the image view unchanged.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sysavik.speed.R;

/**
 * 按宽高比例(ratio_x : ratio_y)测量的ImageView
 */
public class RatioImageView extends AppCompatImageView {

    protected int mRatio_x = -1;// 宽边长
    protected int mRatio_y = -1;// 长边长

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Indices 0 and 1 are positions in the RatioImageView styleable; -1 marks an attribute
        // that is not set.
        mRatio_x = a.getInt(0, -1);
        mRatio_y = a.getInt(1, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 宽确定时按比例算高，否则高确定时按比例算宽
        if (mRatio_y > 0 && mRatio_x > 0) {
            if (widthMode == MeasureSpec.EXACTLY) {
                // The width is fixed, so the height follows from it with integer division.
                // Example: an exact width of 300 with a 16:9 ratio gives 300 * 9 / 16 = 168.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mRatio_y / mRatio_x, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(height * mRatio_x / mRatio_y, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
