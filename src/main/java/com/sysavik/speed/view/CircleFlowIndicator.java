/*
 * A page indicator that draws a row of mCount dots with the one at mSelection highlighted. Each
 * dot is painted either as a filled circle in a colour or as a supplied Drawable; a missing
 * drawable or a ColorDrawable falls back to the circle. onMeasure gives each dot a slot of 4 ×
 * radius. onDraw picks a start x from mGravity, then draws the normal dots and paints the selected
 * one over its slot. The constructor registers with ActivityDestroyManager, and onActivityDestory
 * drops the drawables and paint.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.DrawableUtils;

public class CircleFlowIndicator extends View implements ActivityDestroyManager.ActivityDestroyListener {
    private static final int COUNT = 3;
    /**
     * This is passed as the default to getDimensionPixelSize, so it means 10 pixels.
     */
    private static final int RADIUS = 10;
    private static final int SELECTION = 0;

    private static final int NORMAL_COLOR = 0xFF519A83;
    private static final int SELECT_COLOR = 0xFF7FC7C5;

    private int mCount;
    private int mSelection;
    private int mRadius;
    private Drawable mSelectedDrawable;
    private Drawable mNormalDrawable;
    private int mNormalColor;
    private int mSelectedColor;
    /**
     * 0 centres the row, 1 aligns it left and 2 aligns it right; other values leave the start at
     * 0.
     */
    private int mGravity;

    private Paint mPaint = new Paint();

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 注册生命周期，清除引用
        ActivityDestroyManager.getInstance().register(context, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicatorStyle);
        mCount = a.getInt(R.styleable.CircleFlowIndicatorStyle_maxCircleCount, COUNT);
        mRadius = a.getDimensionPixelSize(R.styleable.CircleFlowIndicatorStyle_circleRadius, RADIUS);
        mNormalDrawable = a.getDrawable(R.styleable.CircleFlowIndicatorStyle_normalDrawable);
        mSelectedDrawable = a.getDrawable(R.styleable.CircleFlowIndicatorStyle_selectedDrawable);
        mSelection = a.getInt(R.styleable.CircleFlowIndicatorStyle_selection, SELECTION);
        mGravity = a.getInt(R.styleable.CircleFlowIndicatorStyle_gravity, 0);

        mPaint.setAntiAlias(true);

        // Other drawable types leave the colour at 0 and are drawn as images instead.
        if (mNormalDrawable == null) {
            mNormalColor = NORMAL_COLOR;
        } else if (mNormalDrawable instanceof ColorDrawable) {
            mNormalColor = DrawableUtils.getUseColor(mNormalDrawable,
                    NORMAL_COLOR);
        }

        if (mSelectedDrawable == null) {
            mSelectedColor = SELECT_COLOR;
        } else if (mSelectedDrawable instanceof ColorDrawable) {
            mSelectedColor = DrawableUtils.getUseColor(mSelectedDrawable,
                    NORMAL_COLOR);
        }

        a.recycle();
    }

    /**
     * 绘制未选中锁定的drawable
     *
     * @param canvas 画布
     * @param startX 开始绘制的位置
     * @param cy 中心点垂直位置
     */
    private void drawNormal(Canvas canvas, int startX, int cy) {
        if (mNormalDrawable == null || mNormalDrawable instanceof ColorDrawable) {
            // The OR forces full alpha, so a transparent colour still draws an opaque dot.
            mPaint.setColor(mNormalColor | 0xFF000000);
            for (int i = 0; i < mCount; i++) {
                // Dot i is centred at startX + (4i + 1)r, so dots of diameter 2r sit 4r apart with
                // a 2r gap; with r = 10 and startX 0 the centres are 10, 50 and 90.
                canvas.drawCircle(startX + (i * 4 + 1) * mRadius, cy, mRadius,
                        mPaint);
            }
        } else {
            for (int i = 0; i < mCount; i++) {
                // The drawable bounds are 2r wide at the same horizontal slots, but vertically
                // fixed from r/2 to 5r/2 (5 to 25 for r = 10), independent of cy and padding.
                mNormalDrawable.setBounds(startX + mRadius * 4 * i, mRadius / 2, startX
                        + mRadius * 4 * i + 2 * mRadius, mRadius * 5 / 2);
                mNormalDrawable.draw(canvas);
            }
        }
    }

    /**
     * 绘制选中的默认drawable
     *
     * @param canvas 画布
     * @param startX 开始绘制的位置
     * @param cy 中心点垂直位置
     */
    private void drawSelected(Canvas canvas, int startX, int cy) {
        if (mSelectedDrawable == null
                || mSelectedDrawable instanceof ColorDrawable) {
            mPaint.setColor(mSelectedColor | 0xFF000000);
            // The selected circle uses the same slot formula, so it covers the normal dot at that
            // index.
            canvas.drawCircle(startX + (mSelection * 4 + 1) * mRadius, cy,
                    mRadius, mPaint);
        } else {
            mSelectedDrawable.setBounds(startX + mRadius * 4 * mSelection, mRadius / 2, startX
                    + mRadius * 4 * mSelection + 2 * mRadius, mRadius * 5 / 2);
            mSelectedDrawable.draw(canvas);
        }
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public void onActivityDestory() {
        mNormalDrawable = null;
        mSelectedDrawable = null;
        mPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX = 0;
        int cy = getHeight() / 2;
        // mGravity: 0 居中, 1 靠左, 2 靠右
        if (mGravity == 0) {
            // When centred, the row is 2r(2n − 1) wide from the first dot's left edge to the last
            // dot's right edge; with width 200, no padding, r = 10 and n = 3 that is 100, so
            // startX is 50.
            startX = (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mRadius * (2 * mCount - 1)) / 2;
        } else if (mGravity == 1) {
            // When left-aligned, the first circle's centre lands at paddingLeft + 2r.
            startX = getPaddingLeft() + mRadius;
        } else if (mGravity == 2) {
            // When right-aligned with width 200, r = 10 and n = 3, startX is 90, so the last
            // centre is 180 and its edge is 190.
            startX = getWidth() - getPaddingRight() - 4 * mRadius * mCount
                    + mRadius;
        }
        // The order matters: the selected dot is drawn last so that it paints over the normal one.
        drawNormal(canvas, startX, cy);
        drawSelected(canvas, startX, cy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The natural size is 4nr plus horizontal padding and 3r plus vertical padding; for
        // example, n = 3 and r = 10 give 120 by 30 without padding.
        int resultWidth = 4 * mCount * mRadius + getPaddingLeft()
                + getPaddingRight();
        int resultHeight = 3 * mRadius + getPaddingTop() + getPaddingBottom();
        // 根据原始数据,测量出实际大小
        widthSize = (widthMode == MeasureSpec.EXACTLY) ? Math.max(resultWidth,
                widthSize) : resultWidth;
        // In EXACTLY mode the larger of the parent's size and the natural size wins; in other
        // modes the parent's size is ignored.
        heightSize = (heightMode == MeasureSpec.EXACTLY) ? Math.max(heightSize,
                resultHeight) : resultHeight;
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setCount(int count) {
        mCount = count;
        // The measured width depends on the count, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 设置未选中的颜色
     *
     * @param colorId 颜色值
     */
    public void setNormalColor(int colorId) {
        mNormalColor = colorId;
        mNormalColor |= 0xFF000000;
        // Clearing the drawable makes the colour branch in drawNormal take effect.
        mNormalDrawable = null;
        invalidate();
    }

    /**
     * 设置未选中的默认drawable，如果设置drawable，则会覆盖颜色设置
     *
     * @param normalDrawable 未选中状态的drawable
     */
    public void setNormalDrawable(Drawable normalDrawable) {
        // A ColorDrawable passed here is drawn with the stored mNormalColor, because the colour is
        // taken from a drawable only in the constructor.
        mNormalDrawable = normalDrawable;
        invalidate();
    }

    /**
     * 设置选中的颜色
     *
     * @param colorId 颜色值
     */
    public void setSelectedColor(int colorId) {
        mSelectedColor = colorId;
        mSelectedColor |= 0xFF000000;
        // Clearing the drawable makes the colour branch in drawSelected take effect.
        mSelectedDrawable = null;
        invalidate();
    }

    /**
     * 设置选中的默认drawable，如果设置drawable，则会覆盖颜色设置
     *
     * @param selectedDrawable 选中状态的drawable
     */
    public void setSelectedDrawable(Drawable selectedDrawable) {
        // A ColorDrawable passed here is drawn with the stored mSelectedColor, for the same reason
        // as setNormalDrawable.
        mSelectedDrawable = selectedDrawable;
        invalidate();
    }

    public void setSelection(int selection) {
        // Wraps around mCount (0 without dots). Java's % keeps the sign, so a negative selection
        // stays negative.
        mSelection = mCount == 0 ? 0 : selection % mCount;
        invalidate();
    }
}
