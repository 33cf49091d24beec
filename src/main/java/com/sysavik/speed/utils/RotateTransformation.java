package com.sysavik.speed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateTransformation extends com.bumptech.glide.load.resource.bitmap.d {

    private float rotateDegrees = 0f;

    public RotateTransformation(Context context, float rotateDegrees) {
        super(context);
        this.rotateDegrees = rotateDegrees;
    }

    // 仅旋转横图
    @Override
    protected Bitmap a(com.bumptech.glide.load.engine.a.c pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(toTransform.getWidth() > toTransform.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegrees);
            return Bitmap.createBitmap(toTransform, 0, 0,
                    toTransform.getWidth(), toTransform.getHeight(), matrix,
                    true);
        }
        return toTransform;
    }

    @Override
    public String a() {
        return "rotate" + rotateDegrees;
    }
}
