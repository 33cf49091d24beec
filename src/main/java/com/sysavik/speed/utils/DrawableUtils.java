/*
 * Two drawable helpers. One reads a color from the drawable's constant state through reflection
 * and falls back to bgColor when that fails. The other picks a bitmap config from the drawable's
 * opacity.
 */
package com.sysavik.speed.utils;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class DrawableUtils {
    public static int getUseColor(Drawable drawable, int bgColor) {
        int color = bgColor;
        try {
            // getDeclaredField searches only the constant state's own class, not its superclasses.
            // A missing field throws and leaves bgColor as the result.
            Field field = drawable.getConstantState().getClass().getDeclaredField("mUseColor");
            field.setAccessible(true);
            color = field.getInt(drawable.getConstantState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public static Bitmap.Config getBitmapConfig(Drawable drawable) {
        // Opaque drawables use RGB_565, which stores two bytes per pixel and no alpha. All others
        // keep alpha with ARGB_8888.
        return drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    }
}
