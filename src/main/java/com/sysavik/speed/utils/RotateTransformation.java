/*
 * A Glide bitmap transformation that rotates landscape images by a fixed angle and passes every
 * other image through unchanged.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {

    private float rotateDegrees = 0f;

    public RotateTransformation(Context context, float rotateDegrees) {
        super(context);
        this.rotateDegrees = rotateDegrees;
    }

    // 仅旋转横图
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Only images with width greater than height are turned. For example, 800x600 is rotated,
        // while 600x800 and 500x500 are returned as-is.
        if(toTransform.getWidth() > toTransform.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegrees);
            // Applying the matrix through createBitmap sizes the output to the rotated bounds, and
            // filter true smooths the resampled pixels.
            return Bitmap.createBitmap(toTransform, 0, 0,
                    toTransform.getWidth(), toTransform.getHeight(), matrix,
                    true);
        }
        return toTransform;
    }

    @Override
    public String getId() {
        // The angle is part of the cache key, so 90-degree and 180-degree results of the same
        // image are cached separately.
        return "rotate" + rotateDegrees;
    }
}
