package com.sysavik.speed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.DensityUtils;

public class RoundImageView extends AppCompatImageView {

    protected int mRatio_x = -1;// 宽边长
    protected int mRatio_y = -1;// 长边长
    private PorterDuffXfermode mPorterDuffXfermode;
    private Bitmap mBitmap;
    private int mColor;// view 颜色
    private RectF mRectF;//图片绘制区域
    private Paint mPaint;
    private int mRadio;// 圆角
    private Path mPath;
    private Rect mRect;

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        mRadio = DensityUtils.dip2px(context, 4.0F);
        mColor = getResources().getColor(R.color.white);
        mRectF = new RectF();
        mPaint = new Paint();
        mPath = new Path();
        mPaint.setStyle(Paint.Style.FILL);
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio_x = a.getInt(0, -1);
        mRatio_y = a.getInt(1, -1);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mRect = new Rect();
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mBitmap != null) {
            mPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2.0F));
            int layerId =
                canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            mPath.reset();
            mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            mPath.addRoundRect(mRectF, mRadio, mRadio, Path.Direction.CCW);
            canvas.drawPath(mPath, mPaint);
            mPaint.setXfermode(mPorterDuffXfermode);
            mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
            mPaint.setXfermode(null);
            canvas.restoreToCount(layerId);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (mRatio_y > 0 && mRatio_x > 0) {
            if (widthMode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mRatio_y / mRatio_x, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(height * mRatio_x / mRatio_y, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
    }

    /**
     * 设置圆角
     */
    public void setRadio(int radio) {
        this.mRadio = radio;
        postInvalidate();
    }

    public void setRatioXAndY(int ratio_x, int ratio_y) {
        this.mRatio_x = ratio_x;
        this.mRatio_y = ratio_y;
        postInvalidate();
    }
}
