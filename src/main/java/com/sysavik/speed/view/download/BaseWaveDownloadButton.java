/*
 * Draws a circular image button with an animated water level whose height follows a 0–100 progress
 * value. Each onMeasure calls init, which sizes the paints, the inset wave oval, the stroke and
 * the wave amplitude from the measured size and creates the frame action. onDraw paints the
 * background, the two wave paths, the ring and the image, whites out the corners outside the
 * circle, draws the label and posts NextFrameAction. That action rebuilds the paths from mProgress
 * and a moving phase and invalidates, so drawing and path updates drive each other in a loop.
 * Reaching 100 sets mLock, which stops the rebuilding and makes onDraw fill with the wave color,
 * and setProgress below 100 clears it.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.DensityUtils;

public class BaseWaveDownloadButton extends AppCompatImageView implements ActivityDestroyManager.ActivityDestroyListener {
    private int mWidth;
    private int mHeight;
    /**
     * Ring width in pixels (1.5dp). It also sets the inset of the wave oval and the x range of the
     * wave.
     */
    private int mStroke;
    /**
     * 半径
     */
    private float mRadius;
    /**
     * Y coordinate of the water line, recomputed every frame from mProgress.
     */
    private int mHighLevel;
    /**
     * Horizontal offset of the wave in pixels. It advances by 5 per frame and wraps after one
     * cosine period.
     */
    private int wavePhase = 0;
    private int mWaveAmplitude;
    /**
     * Percentage from 0 to 100 that sets the water height; exactly 100 freezes the animation.
     */
    protected float mProgress;
    private Paint mDarkWavePaint;
    private Paint mStrokePaint;
    private Paint mWavePaint;
    private RectF mWaveRectF;
    private Path mDarkWavePath;
    private Path mWavePath;
    /**
     * Created in init, so it stays null until the first measure.
     */
    private NextFrameAction nextFrameAction;
    private Paint mTextPaint;
    private String mText = "下载";
    protected DownloadGameNeedChannelBean mDownloadGameNeedBean;
    /**
     * 禁止刷新
     */
    private boolean mLock;
    /**
     * 背景色
     */
    private int mBgColor;
    /**
     * 绘制剪裁
     */
    private Paint mClipPaint;
    /**
     * 绘制剪裁
     */
    private RectF mRectF;
    protected String mFrom;

    public BaseWaveDownloadButton(Context context) {
        this(context, null);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Sets the background color, clip paint and rect that onDraw uses.
     */
    public BaseWaveDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mBgColor = Color.parseColor("#DFFEC9");
        mClipPaint = new Paint();
        mClipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mClipPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    public BaseWaveDownloadButton(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        mBgColor = Color.parseColor("#DFFEC9");
        mClipPaint = new Paint();
        mClipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mClipPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    /**
     * Runs on every measure pass, so paints, paths and the frame action are recreated from the
     * latest measured size each time.
     */
    private void init() {
        nextFrameAction = new NextFrameAction();
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), 12.0f));
        mTextPaint.setColor(getResources().getColor(R.color.black333));
        mTextPaint.setFakeBoldText(true);
        // The circle is centred at (mRadius, mRadius), with the radius taken from the width alone.
        mRadius = mWidth / 2.0f;
        mStroke = DensityUtils.dp2px(getContext(), 1.5f);
        // The oval is inset by the stroke so the wave arc stays inside the ring.
        mWaveRectF = new RectF(mStroke, mStroke, mWidth - mStroke, mHeight - mStroke);
        mDarkWavePaint = new Paint();
        mStrokePaint = new Paint();
        mWavePaint = new Paint();
        mDarkWavePaint.setAntiAlias(true);
        mDarkWavePaint.setColor(getResources().getColor(R.color.wave_dark));
        mWavePaint.setAntiAlias(true);
        mWavePaint.setColor(getResources().getColor(R.color.wave));
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStroke);
        mStrokePaint.setColor(getResources().getColor(R.color.black333));
        mDarkWavePath = new Path();
        mWavePath = new Path();
        mWaveAmplitude = DensityUtils.dp2px(getContext(), 3.0f);
    }

    @Override
    public void onActivityDestory() {
        mWaveRectF = null;
        mDarkWavePaint = null;
        mStrokePaint = null;
        mWavePaint = null;
        mDarkWavePath = null;
        mWavePath = null;
        mTextPaint = null;
        mDownloadGameNeedBean = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is skipped while locked or when the color is 0.
        if(!mLock && mBgColor != 0)
            canvas.drawColor(mBgColor);
        canvas.drawPath(mDarkWavePath, mDarkWavePaint);
        canvas.drawPath(mWavePath, mWavePaint);
        // Each draw posts the frame action, and the action invalidates. The loop ends once the
        // action finds mLock set and returns without invalidating.
        postDelayed(nextFrameAction, 0);
        // At 100% the whole canvas is covered with the wave color, drawn over the paths.
        if (mLock) {
            canvas.drawColor(getResources().getColor(R.color.wave));
        }
        // The stroke is centred on the path, so the radius shrinks by half the stroke. With
        // integer division a 3px stroke subtracts 1.
        canvas.drawCircle(mRadius, mRadius, mRadius - mStroke / 2, mStrokePaint);
        super.onDraw(canvas);
        // The mask goes into its own layer so that SRC_OUT composes against the white circle
        // alone, not against the content already drawn.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        mClipPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(mRadius, mRadius, mRadius, mClipPaint);
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // SRC_OUT keeps the rectangle only where the circle is absent. After restore, the corners
        // outside the circle are painted white and the inside stays as drawn.
        mClipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawRect(mRectF, mClipPaint);
        mClipPaint.setXfermode(null);
        canvas.restoreToCount(sc);
        float x = (getMeasuredWidth() - mTextPaint.measureText(mText)) / 2;
        // The baseline sits at 88% of the height, and x centres the label by its measured width.
        float y = getMeasuredHeight() * 0.88f;
        canvas.drawText(mText, x, y, mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // init must come after super.onMeasure so that getMeasuredWidth and getMeasuredHeight hold
        // this pass's size.
        init();
    }

    protected void setBgColor(int bgColor) {
        if(bgColor != mBgColor) {
            mBgColor = bgColor;
            postInvalidate();
        }
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
        // Any value below 100 clears the lock, but nothing is invalidated here. The wave resumes
        // on the next draw, which posts the frame action again.
        if (mProgress != 100) {
            mLock = false;
        }
    }

    public void setText(String text) {
        if(!mText.equals(text)) {
            mText = text;
            postInvalidate();
        }
    }

    protected class NextFrameAction implements Runnable {
        @Override
        public void run() {
            if (mLock) {
                return;
            }
            // 根据进度计算水位高度
            mHighLevel = (int) (mHeight * (1 - mProgress / 100) + mWaveAmplitude);
            // 使用path绘制我们要的效果
            mDarkWavePath.reset();
            // Both paths are rebuilt from scratch each frame. The water line above, for a height
            // of 100, progress 40 and amplitude 6, is 100 * 0.6 + 6 = 66.
            mWavePath.reset();
            // Progress becomes the arc's start angle: 0 gives 90, 40 gives about 11.5, truncated
            // to 11, 50 gives 0, and 100 gives -90. Because the sweep is 180 - start, the arc
            // always ends at 180 degrees.
            int startAngle = (int) Math.toDegrees(Math.asin(1 - mProgress / 50));
            int sweepAngle = 180 - startAngle;
            mDarkWavePath.addArc(mWaveRectF, startAngle, sweepAngle);
            mWavePath.addArc(mWaveRectF, startAngle, sweepAngle);
            // The phase wraps at twice the inner width, which is one full period of the cosine
            // argument. For a width of 100 and a stroke of 2 it wraps at 196, where (196 + i) / 98
            // * π equals i / 98 * π plus 2π, so the wave does not jump.
            if (wavePhase >= (mWidth - mStroke) * 2) {
                wavePhase = 0;
            }
            // 沿x轴逐点绘制两条相位相反的波浪曲线
            for (int i = mStroke; i < mWidth - mStroke; i++) {
                // The two curves use opposite signs, so they mirror each other about mHighLevel,
                // each at most mWaveAmplitude away from it.
                mDarkWavePath.lineTo(i, (float) (mHighLevel + mWaveAmplitude
                        * Math.cos((float) (wavePhase + i) / (mWidth - mStroke) * Math.PI)));
                mWavePath.lineTo(i, (float) (mHighLevel - mWaveAmplitude
                        * Math.cos((float) (wavePhase + i) / (mWidth - mStroke) * Math.PI)));
            }
            // 下一帧就是在wavePhase的基础上，再加上偏移量，说白了就是左右移动。
            // 如果不使用移动，就成了正余弦函数图像，而不是波浪了。
            wavePhase += 5;
            // close joins the last wave point back to the arc start, making a closed shape that
            // fills as water.
            mDarkWavePath.close();
            mWavePath.close();
            invalidate();
            // Locking after the paths are built leaves the 100% shape in place for later draws.
            if (mProgress == 100) {
                mLock = true;
            }
        }
    }
}
