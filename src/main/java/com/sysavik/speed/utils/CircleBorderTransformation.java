/*
 * A Glide transformation that cuts a centered square from the source bitmap and paints it as a
 * filled circle with a stroked ring on top. The border width is converted from dip to pixels once,
 * using the system display density. getId includes that width and the color, so transformations
 * with different borders get different identifiers.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBorderTransformation extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    /**
     * 带边框的bitmap圆形转换
     *
     * @param context
     * @param size    边框的宽高，dip单位
     * @param color   边框的颜色
     */
    public CircleBorderTransformation(Context context, int size, int color) {
        super(context);
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.borderWidth = size * density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The square side is the shorter edge minus half the border. For a 200x300 source with a 4
        // px border, size is 198 and the crop origin is x=1, y=51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A pooled bitmap of the right size is reused when available; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the squared pixels into whatever shape is drawn, so drawing a circle
        // masks off the corners.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);//自动抗锯齿
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // A stroke is centered on its path, so the radius shrinks by half the width to keep
            // the ring inside the bitmap. With r=99 and width 4 the radius is 97, and the stroke
            // spans 95 to 99.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);//画边框
        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    @Override
    public String getId() {
        return getClass().getName() + "." + borderWidth + "." + borderPaint.getColor();
    }

}
