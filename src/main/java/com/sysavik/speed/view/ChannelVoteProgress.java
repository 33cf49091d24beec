/*
 * Draws a horizontal capsule-shaped bar: a grey capsule across the whole view, with a green
 * capsule over it whose length follows a progress value from 0 to 100. onDraw rebuilds both paths
 * from the measured size on every draw, using half the height as the end-cap radius. setProgress
 * clamps the value and requests a redraw.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 频道投票、点赞的进度条
 *
 */
public class ChannelVoteProgress extends View {

    /**
     * bg color
     */
    private int mBgColor = Color.parseColor("#E5E5E5");
    /**
     * progress color
     */
    private int mProgressColor = Color.parseColor("#1DBD63");
    /**
     * width
     */
    private int mWidth;
    /**
     * height
     */
    private int mHeidht;
    /**
     * paint object
     */
    private Paint mPaint = new Paint();
    /**
     * background shape
     */
    private Path mBgPath = new Path();
    /**
     * progress shape
     */
    private Path mProgressPath = new Path();
    /**
     * radius of the rounded ends
     */
    private int mRadio;
    /**
     * progress value
     */
    private int mProgress;
    /**
     * progress width
     */
    private int mProgressWidth;
    /**
     * bounds of the end arcs
     */
    private RectF mLeftRectF = new RectF();

    public ChannelVoteProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paths are fields, so without a reset each draw would add segments to the shapes from
        // earlier frames.
        mBgPath.reset();
        mProgressPath.reset();
        mWidth = getMeasuredWidth();
        mHeidht = getMeasuredHeight();
        // The end caps are half circles of the full height; for example, a height of 20 gives a
        // radius of 10.
        mRadio = mHeidht / 2;

        // bg
        mPaint.setColor(mBgColor);
        // bg left
        mLeftRectF.set(0, 0, mHeidht, mHeidht);
        // A sweep of 180 degrees from 90 traces the left half circle, from the bottom through the
        // left edge to the top.
        mBgPath.addArc(mLeftRectF, 90, 180);
        mBgPath.lineTo(mWidth - mRadio, 0);
        // bg right
        mLeftRectF.set(mWidth - mHeidht, 0, mWidth, mHeidht);
        mBgPath.addArc(mLeftRectF, -90, 180);
        // bg bottom
        mBgPath.lineTo(mRadio, mHeidht);
        canvas.drawPath(mBgPath, mPaint);

        // progress
        if (mProgress > 0) {
            mPaint.setColor(mProgressColor);
            // progress left
            mLeftRectF.set(0, 0, mHeidht, mHeidht);
            mProgressPath.addArc(mLeftRectF, 90, 180);
            // This uses integer maths; for example, progress 30 on a width of 200 gives 60.
            mProgressWidth = mProgress * mWidth / 100;
            // The value is clamped so the right cap stays in the view. With width 200 and radius
            // 10, progress 1 gives 2 and is raised to 10, and progress 100 gives 200 and is
            // lowered to 190.
            if (mProgressWidth < mRadio) {
                mProgressWidth = mRadio;
            } else if (mProgressWidth > mWidth - mRadio) {
                mProgressWidth = mWidth - mRadio;
            }
            // progress top
            mProgressPath.lineTo(mProgressWidth, 0);
            // progress right
            mLeftRectF.set(mProgressWidth - mRadio, 0, mProgressWidth + mRadio, mHeidht);
            // The right cap is centred on mProgressWidth, so the green edge reaches mProgressWidth
            // + radius; for example, 190 + 10 = 200 at full progress.
            mProgressPath.addArc(mLeftRectF, -90, 180);
            // progress bottom
            mProgressPath.lineTo(mRadio, mHeidht);
            canvas.drawPath(mProgressPath, mPaint);
        }
    }

    /**
     * set the progress value
     */
    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, never rejected.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        mProgress = progress;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}
