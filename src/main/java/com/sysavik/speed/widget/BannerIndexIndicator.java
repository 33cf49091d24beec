/*
 * Measures and paints a row of page dots for a banner. setIndicator fixes the count, dp sizes and
 * optional colours and resets the selection to the first dot, while setCurrentIndex moves the
 * highlight. Every dot gets an equal slot sized for the largest possible dot, so changing the
 * selected dot or its scale never shifts the others.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 轮播图的页码指示器: one dot per page, the current one drawn in the selected colour (and
 * optionally larger). Radius and spacing are given in dp.
 */
public class BannerIndexIndicator extends View {

    private int mCount;
    private int mCurrentIndex;
    private float mRadius;
    private float mSpacing;
    private int mNormalColor = Color.parseColor("#CCFFFFFF");
    private int mSelectedColor = Color.parseColor("#FF7A1A");
    private float mSelectedPointMultiple = 1.0f;
    private boolean mNormalPointStroke = true;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BannerIndexIndicator(Context context) {
        this(context, null);
    }

    public BannerIndexIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults of 3dp and 4dp apply until setIndicator replaces them.
        mRadius = dp(3);
        mSpacing = dp(4);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * @param count   页数
     * @param radius  圆点半径 dp
     * @param spacing 圆点间距 dp
     */
    public void setIndicator(int count, float radius, float spacing) {
        mCount = count;
        mRadius = dp(radius);
        mSpacing = dp(spacing);
        // A new count could leave the old index out of range, so the selection restarts at 0.
        mCurrentIndex = 0;
        // The measured size depends on count, radius and spacing, so a layout pass is needed as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setIndicator(int normalColor, int selectedColor, int count, float radius, float spacing) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        setIndicator(count, radius, spacing);
    }

    /**
     * position may be the raw pager position of an endless banner; it is taken modulo the count.
     */
    public void setCurrentIndex(int position) {
        // With no pages the modulo below would divide by zero, so the call is ignored.
        if (mCount <= 0) {
            return;
        }
        // e.g. count 5 and pager position 12 select dot 2.
        mCurrentIndex = position % mCount;
        invalidate();
    }

    /**
     * 选中圆点相对普通圆点的放大倍数
     */
    public void setSelectedPointMultiple(float multiple) {
        mSelectedPointMultiple = multiple;
        // The slot size grows with the multiple, so the view needs remeasuring.
        requestLayout();
        invalidate();
    }

    /**
     * true 普通圆点画空心圆环, false 画实心圆
     */
    public void setNormalPointStroke(boolean stroke) {
        mNormalPointStroke = stroke;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Multiples below 1 shrink the selected dot but not the slots. Example: 4 dots, radius
        // 3dp, multiple 1.5 and spacing 4dp give 4 x 9 + 3 x 4 = 48dp wide and 9dp high, plus
        // padding.
        float maxRadius = mRadius * Math.max(1.0f, mSelectedPointMultiple);
        int width = (int) (mCount * maxRadius * 2 + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (maxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float maxRadius = mRadius * Math.max(1.0f, mSelectedPointMultiple);
        // Same total as onMeasure; the row is centred in the full width, and x starts at the
        // centre of the first slot.
        float total = mCount * maxRadius * 2 + (mCount - 1) * mSpacing;
        float x = (getWidth() - total) / 2 + maxRadius;
        float y = getHeight() / 2.0f;
        for (int i = 0; i < mCount; i++) {
            if (i == mCurrentIndex) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mSelectedColor);
                canvas.drawCircle(x, y, mRadius * mSelectedPointMultiple, mPaint);
            } else {
                mPaint.setColor(mNormalColor);
                if (mNormalPointStroke) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(1));
                    // The 1dp ring is inset by half its stroke so its outer edge lies on mRadius.
                    canvas.drawCircle(x, y, mRadius - dp(0.5f), mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, mRadius, mPaint);
                }
            }
            x += maxRadius * 2 + mSpacing;
        }
    }
}
