/*
 * Draws an on/off switch entirely in onDraw: a rounded track coloured by isChecked and a white
 * round thumb at the left or right end, with onMeasure supplying a default size.
 */
package com.sysavik.speed.view.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角的底条加一个圆形滑块，选中时滑块在右边、底条变成橙色。
 * 点击切换由 CompoundButton 完成，状态改变时回调 OnCheckedChangeListener。
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#FF7A1A");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF trackRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 默认 48dp x 26dp
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (26 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraw so the track colour and thumb side follow the new state at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Half the inner height makes the track ends full semicircles.
        float radius = height / 2;

        // 底条
        trackRect.set(left, top, right, bottom);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // 滑块
        float gap = height / 10;
        // The thumb is inset by a tenth of the height, e.g. height 52 gives radius 26, gap 5.2 and
        // thumb radius 20.8.
        float thumbRadius = radius - gap;
        // The thumb centre sits one radius in from the chosen end, concentric with the track's
        // rounded cap.
        float cx = isChecked() ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
