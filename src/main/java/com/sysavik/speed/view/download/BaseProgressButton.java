/*
 * Draws a rounded download button on top of a ProgressBar. The constructor reads text and shape
 * settings from styled attributes, then builds a three-layer drawable and installs it as the
 * progress drawable. The layers are the background, a fill clipped from the start edge, and a
 * clipped copy of the background used as secondary progress. setDownloadProgress feeds one 0–100
 * value both to mProgress, which onDraw uses to recolor the label, and to the ProgressBar's own
 * progress, which drives the clip layers. The protected color setters change the shared
 * GradientDrawables and request a redraw, and mIsOpen records whether setOpenButton's look is
 * current. onActivityDestory drops the references to the paint, the rect and the drawables.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.DensityUtils;

public class BaseProgressButton extends ProgressBar implements ActivityDestroyManager.ActivityDestroyListener {
    /**
     * 文字绘制区域
     */
    private Rect mRect;
    /**
     * Paint
     */
    private Paint mPaint;
    /**
     * 圆角半径
     */
    protected float mCornerRadius;
    /**
     * 进度条高度
     */
    protected float mMaxHeight;
    /**
     * 进度条进度
     */
    protected int mProgress;
    /**
     * 文字字号
     */
    private float mTextSize;
    /**
     * 文字内容
     */
    protected String mText = "下载";
    /**
     * 文字颜色
     */
    protected int mTextColor;
    /**
     * 背景色
     */
    protected int mBackgroundColor;
    /**
     * 背景描边色
     */
    protected int mBackgroundStrokeColor;
    /**
     * 背景描边线宽
     */
    protected int mBackgroundStrokeWidth;
    /**
     * 进度条色
     */
    private int mProgressColor;
    /**
     * 进度条描边色
     */
    private int mProgressStrokeColor;
    /**
     * 进度条描边线宽
     */
    private int mProgressStrokeWidth;
    /**
     * 背景色Drawable
     */
    protected GradientDrawable mBackgroundDrawable;
    /**
     * 进度条Drawable
     */
    protected GradientDrawable mProgressDrawable;
    /**
     * 次级进度Drawable
     */
    protected GradientDrawable mSecondaryProgressDrawable;
    /**
     * 进度条Drawable
     */
    protected LayerDrawable mLayerDrawable;
    /**
     * 混合模式
     */
    private PorterDuffXfermode mPorterDuffXfermode;

    /**
     * 是否为打开状态
     */
    protected boolean mIsOpen;

    public BaseProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 0–3 of the styleable are read in order: text color, text size, corner radius and
        // max height. Their defaults are black333, 16dp, 10dp and 0, and a height of 0 makes
        // onDraw use the measured height.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        mTextColor = array.getColor(0, getResources().getColor(R.color.black333));
        mTextSize = array.getDimension(1, DensityUtils.dp2px(context, 16.0f));
        mCornerRadius = array.getDimension(2, DensityUtils.dp2px(context, 10.0f));
        mMaxHeight = array.getDimension(3, 0.0f);
        array.recycle();
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBackgroundColor = getResources().getColor(R.color.white);
        mBackgroundStrokeColor = getResources().getColor(R.color.black333);
        mBackgroundStrokeWidth = DensityUtils.dp2px(context, 1.0f);
        mProgressColor = getResources().getColor(R.color.progress_bg);
        mProgressStrokeColor = getResources().getColor(R.color.transparent);
        mProgressStrokeWidth = DensityUtils.dp2px(context, 2.0f);
        mBackgroundDrawable = new GradientDrawable();
        mBackgroundDrawable.setColor(mBackgroundColor);
        mBackgroundDrawable.setStroke(mBackgroundStrokeWidth, mBackgroundStrokeColor);
        mProgressDrawable = new GradientDrawable();
        mProgressDrawable.setColor(mProgressColor);
        mProgressDrawable.setStroke(mProgressStrokeWidth, mProgressStrokeColor);
        mBackgroundDrawable.setCornerRadius(mCornerRadius);
        mProgressDrawable.setCornerRadius(mCornerRadius);
        // A START, HORIZONTAL ClipDrawable reveals its drawable from the leading edge in
        // proportion to its level. ProgressBar sets that level from progress over max, so progress
        // 40 of the default max 100 gives level 4000 of 10000 and shows the left 40%.
        ClipDrawable clipDrawable1 = new ClipDrawable(mProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        mSecondaryProgressDrawable = new GradientDrawable();
        mSecondaryProgressDrawable.setCornerRadius(mCornerRadius);
        // This secondary-progress layer wraps mBackgroundDrawable. Secondary progress is set to 0
        // below, so its level is 0 and it draws nothing.
        ClipDrawable clipDrawable2 = new ClipDrawable(mBackgroundDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable[] layers = {mBackgroundDrawable, clipDrawable1, clipDrawable2};
        mLayerDrawable = new LayerDrawable(layers);
        // ProgressBar finds the layers it drives by these ids. Without them, setProgress would not
        // move the clipped fill.
        mLayerDrawable.setId(0, android.R.id.background);
        mLayerDrawable.setId(1, android.R.id.progress);
        mLayerDrawable.setId(2, android.R.id.secondaryProgress);
        setProgressDrawable(mLayerDrawable);
        setSecondaryProgress(0);
        // SRC_ATOP keeps only the part of a later draw that lands on pixels already in the layer.
        // onDraw uses this to recolor the label where it overlaps the progress.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        ActivityDestroyManager.getInstance().register(context, this);
    }

    public String getText() {
        return mText;
    }

    @Override
    public void onActivityDestory() {
        mPaint = null;
        mRect = null;
        mLayerDrawable = null;
        mBackgroundDrawable = null;
        mProgressDrawable = null;
        mSecondaryProgressDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        // A max height of 0, the attribute default, makes the layer, the text centring and the
        // progress mask all use the full measured height.
        float height = mMaxHeight == 0.0f ? getMeasuredHeight() : mMaxHeight;
        // The offscreen layer starts transparent. The SRC_ATOP step below therefore sees only the
        // text drawn into it, not the progress drawable painted by super.onDraw.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        mPaint.getTextBounds(mText, 0, mText.length(), mRect);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        // Centres the text horizontally: a width of 200 and a measured text width of 40 give x =
        // 100 - 20 = 80.
        int x = width / 2 - (int) (mPaint.measureText(mText, 0, mText.length()) / 2);
        // The baseline sits textSize / 2.5 below the vertical middle. With a height of 60 and a
        // text size of 40 this gives y = 30 + 16 = 46.
        int y = (int) ((height / 2) + (mTextSize / 2.5f));
        canvas.drawText(mText, x, y, mPaint);
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(getResources().getColor(R.color.white));
        // Integer arithmetic gives the covered width: progress 33 on a 250px view yields 8250 /
        // 100 = 82px. Only text pixels inside that span turn white, and the rest keep mTextColor.
        canvas.drawRect(new RectF(0, 0, mProgress * width / 100, height), mPaint);
        // mPaint is reused for the next frame's text, so the mode must be cleared, or that text
        // would also be drawn with SRC_ATOP.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Any background change leaves the open state, so a later setOpenButton call applies its
     * colors again instead of returning early.
     */
    protected void setBackgroud(int backgroundColor) {
        mIsOpen = false;
        if(mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            // The background layer and the clipped secondary layer share this drawable, so both
            // change color together.
            mBackgroundDrawable.setColor(mBackgroundColor);
        }
        postInvalidate();
    }

    protected void setBackgroud(int backgroundColor, int strokeWidth, int strokeColor) {
        mIsOpen = false;
        if(mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            mBackgroundDrawable.setColor(mBackgroundColor);
        }
        // The stroke is reapplied when either its width or its color differs, since setStroke
        // takes both at once.
        if(mBackgroundStrokeColor != strokeColor || mBackgroundStrokeWidth != strokeWidth) {
            mBackgroundStrokeWidth = strokeWidth;
            mBackgroundStrokeColor = strokeColor;
            mBackgroundDrawable.setStroke(mBackgroundStrokeWidth, mBackgroundStrokeColor);
        }
        postInvalidate();
    }

    public void setDownloadProgress(int progress) {
        // Values outside 0–100 and repeats are ignored, so -1, 101 or a second 50 change nothing.
        // An accepted value updates both the mask width used in onDraw and the ProgressBar
        // progress that drives the clip layers.
        if(progress < 0 || progress > 100 || mProgress == progress)
            return;
        mProgress = progress;
        setProgress(mProgress);
    }

    protected void setOpenButton(int textColor, int backgroundColor, int strokeWidth, int strokeColor) {
        // While the button is already open, calls with other colors have no effect until a
        // setBackgroud call clears mIsOpen.
        if(mIsOpen)
            return;
        mIsOpen = true;
        if(mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            mBackgroundDrawable.setColor(mBackgroundColor);
        }
        if(mBackgroundStrokeColor != strokeColor || mBackgroundStrokeWidth != strokeWidth) {
            mBackgroundStrokeWidth = strokeWidth;
            mBackgroundStrokeColor = strokeColor;
            mBackgroundDrawable.setStroke(mBackgroundStrokeWidth, mBackgroundStrokeColor);
        }
        // The new text color is picked up by the postInvalidate at the end.
        if (mTextColor != textColor) {
            mTextColor = textColor;
        }
        postInvalidate();
    }

    protected void setProgressColor(int progressColor) {
        if(mProgressColor != progressColor) {
            mProgressColor = progressColor;
            // Recoloring the wrapped drawable is enough, because the ClipDrawable draws it at its
            // current level on the next pass.
            mProgressDrawable.setColor(mProgressColor);
        }
        postInvalidate();
    }

    protected void setProgressColor(int progressColor, int strokeWidth, int strokeColor) {
        if(mProgressColor != progressColor) {
            mProgressColor = progressColor;
            mProgressDrawable.setColor(mProgressColor);
        }
        if(strokeWidth != mProgressStrokeWidth || mProgressStrokeColor != strokeColor) {
            mProgressStrokeWidth = strokeWidth;
            mProgressStrokeColor = strokeColor;
            mProgressDrawable.setStroke(mProgressStrokeWidth, mProgressStrokeColor);
        }
        postInvalidate();
    }

    /**
     * 设置文字内容
     * @param text
     */
    public void setText(String text) {
        // Compares by content and skips the redraw when the label is unchanged.
        if(!mText.equals(text)) {
            mText = text;
            postInvalidate();
        }
    }

    /**
     * 设置文字颜色
     * @param textColor
     */
    public void setTextColor(int textColor) {
        if (mTextColor != textColor) {
            mTextColor = textColor;
            postInvalidate();
        }
    }


}
