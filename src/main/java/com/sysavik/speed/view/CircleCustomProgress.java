/*
 * A ring-shaped progress view. It draws a full ring, then centred text (the custom showText if
 * set, otherwise an integer percentage), then an arc that starts at the top and runs clockwise in
 * proportion to progress over max. Colours, text size, ring width, text and max come from XML
 * attributes with defaults, and setters change them. The progress and max accessors are
 * synchronized, and setProgress redraws through postInvalidate; the other setters take effect on
 * the next redraw. onActivityDestory drops the paint reference.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;

public class CircleCustomProgress extends View implements ActivityDestroyManager.ActivityDestroyListener {
    private RectF oval = new RectF();// RectF是一个RectF对象是一个矩形的四个坐标点的封装
    private Paint mPaint;// 画笔
    private int mRoundColor; // 进度圆形的颜色
    private int mRoundProgressColor; // 进度圆弧的颜色
    private int mTextColor; // 进度百分比显示文本的颜色
    private float mTextSize; // 进度百分比显示文本的字体大小
    private float mRoundWidth; // 圆的宽度

    private String showText; // 显示的文本
    private int mMax; // 最大进度条显示
    private int mProgress; // 当前进度
    private Rect mRect = new Rect();

    public CircleCustomProgress(Context context) {
        this(context, null);
    }

    public CircleCustomProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructor reads the styled attributes once; any attribute that is missing falls back
     * to the literal default beside it.
     */
    public CircleCustomProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mPaint = new Paint();
        // 指定默认值 进度显示的大小，颜色等
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleCustomProgress);
        mRoundColor = attributes.getColor(R.styleable.CircleCustomProgress_circleColor, 0xFFFF0000);
        mRoundProgressColor = attributes.getColor(R.styleable.CircleCustomProgress_circleProgressColor, 0xFF00FF00);
        mTextColor = attributes.getColor(R.styleable.CircleCustomProgress_text_color, 0xFF00FF00);
        // getDimension returns pixels, and the defaults 15 and 5f are used as raw pixel values.
        mTextSize = attributes.getDimension(R.styleable.CircleCustomProgress_text_size, 15);
        mRoundWidth = attributes.getDimension(R.styleable.CircleCustomProgress_circle_width, 5f);
        showText = attributes.getString(R.styleable.CircleCustomProgress_show_text);
        mMax = attributes.getInteger(R.styleable.CircleCustomProgress_max, 100);
        // The TypedArray must be recycled after reading, and none of its values are used later.
        attributes.recycle();
    }

    /**
     * 获取进度圆形的颜色
     */
    public int getCricleColor() {
        return mRoundColor;
    }

    /**
     * 获取进度圆弧的颜色
     */
    public int getCricleProgressColor() {
        return mRoundProgressColor;
    }

    /**
     * 获取进度最大值
     */
    public synchronized int getMax() {
        return mMax;
    }

    /**
     * 获取进度 需要同步
     */
    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * 获取圆环的宽度
     */
    public float getRoundWidth() {
        return mRoundWidth;
    }

    /**
     * 获取进度百分比文字的颜色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 获取进度百分比文字的大小
     */
    public float getTextSize() {
        return mTextSize;
    }

    @Override
    public void onActivityDestory() {
        mPaint = null;
    }

    /**
     * onDraw的操作其实是先画圆环，再画文本，最后是画当前进度的圆弧
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is taken from the width alone, so the ring is placed as if the view were
        // square; for example, a width of 100 gives the centre (50, 50).
        int centreX = getWidth() / 2; // 获取圆心的x坐标
        int centreY = centreX; // 获取圆心的y坐标
        // The radius is inset by half the stroke so the stroke stays inside the view; for example,
        // width 100 and ring width 10 give a radius of 45 and an outer edge at 50.
        int radius = (int) (centreX - mRoundWidth / 2); // 圆环的半径

        // 画进度圈
        mPaint.setColor(mRoundColor); // 设置进度圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置中空的样式
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true); // 消除锯齿
        // 画出圆环
        canvas.drawCircle(centreX, centreY, radius, mPaint);

        // 画进度百分比
        mPaint.setStrokeWidth(0f);
        mPaint.setColor(mTextColor);
        // Float division avoids truncating to 0; for example, 1 of 3 gives 33.
        int percent = (int) (((float) mProgress / (float) mMax) * 100); // 计算百分比
        /**
         * 画出文字，并居中,此时为整除。如果实际值为float值时，一定要注意数据类型的转换，否则看不到效果
         */
        if (TextUtils.isEmpty(showText)) {
            mPaint.setTextSize(mTextSize); // 设置文字的大小
            mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
            float textWidth = mPaint.measureText(percent + "%");
            // 获得文字区域的大小
            mPaint.getTextBounds(percent + "%", 0, (percent + "%").length(), mRect);
            // The text is centred horizontally by its measured width, and the baseline moves down
            // by half the text bounds' height to centre it vertically.
            canvas.drawText(percent + "%", centreX - textWidth / 2, centreY + mRect.height() / 2, mPaint);
        } else {
            mPaint.setTextSize(mTextSize); // 设置文字的大小
            mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
            float textWidth = mPaint.measureText(showText);
            // 获得文字区域的大小
            mPaint.getTextBounds(showText, 0, showText.length(), mRect);
            canvas.drawText(showText, centreX - textWidth / 2, centreY + mRect.height() / 2, mPaint);
        }
        // 画圆弧
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundProgressColor);
        // 用于定义的圆弧的形状和大小的界限
        // 左上角的点坐标
        oval.left = centreX - radius;
        oval.top = centreX - radius;
        // 右下角的点坐标
        oval.right = centreX + radius;
        oval.bottom = centreX + radius;
        mPaint.setStyle(Paint.Style.STROKE);
        // Starting at -90 puts the arc's start at 12 o'clock. The sweep uses integer division; for
        // example, 25 of 100 gives 90 degrees.
        canvas.drawArc(oval, -90, 360 * mProgress / mMax, false, mPaint); // 根据进度画圆弧
    }

    /**
     * 设置进度圆环的颜色
     */
    public void setCricleColor(int cricleColor) {
        mRoundColor = cricleColor;
    }

    /**
     * 设置进度的颜色
     */
    public void setCricleProgressColor(int cricleProgressColor) {
        mRoundProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // A max of 0 is rejected here, because onDraw divides by it.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // The stored progress is not clamped again here, so a max below the current progress draws
        // more than a full arc and a percentage over 100 until setProgress is called.
        this.mMax = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw; values above max are clamped, so with max 100 a value of 150
        // becomes 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }
    }

    /**
     * 设置圆环的宽度
     */
    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
    }

    /**
     * Changing the text does not trigger a redraw.
     */
    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * 设置进度百分比文字颜色
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * 设置进度百分比文字大小
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }
}
