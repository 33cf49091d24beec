package com.sysavik.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.sysavik.speed.R;

/***
 * 封装ImageLoader
 */
public class ImageLoader {

    // 没有登陆用户的头像
    public static int getUserNoLoginIcon() {
        return R.mipmap.user_nologin_icon;
    }

    // 默认正方形角iCon
    public static int getDefaultIcon(){
        return R.mipmap.icon;
    }

    // 游戏Icon的默认图片
    public static int getMarketDefaultIcon(){
        return R.mipmap.market_default_icon;
    }

    //获取正方形角圆占位图
    public static int getCornerPlaceholder(){
        return R.drawable.shape_square_corner_image;
    }

    //获取圆形占位图
    public static int getCirclePlaceholder(){
        return R.drawable.circle_default;
    }

    //获取长方形占位图
    public static int getRectangularPlaceholder() {
        return R.drawable.shape_rectangular_image;
    }

    /**
     * 加载圆形边框图片
     */
    public static void loadResourceImage(Context context, int id, ImageView mImageView,
            int mDefaultRes, int mBorderColor, int mBorderWidth) {

        if (mImageView == null || context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        g_2.b(context)
                .a(id)
                .a(DiskCacheStrategy.ALL)
                .a(new CircleBorderTransformation(context, mDefaultRes, mBorderColor))
                .b(getRectangularPlaceholder())
                .a(mBorderWidth)
                .a(mImageView);
    }

    //外部传入的占位图
    public static void loadUrlImage(Context context, String imageUrl, ImageView mImageView,
            int defaultPlaceHolderId){

      if (context == null || mImageView == null) {
        return;
      }

      if (context instanceof Activity) {
        if (((Activity) context).isFinishing()) {
          return;
        }
      }

      g_2.b(context)
          .a(imageUrl)
          .h()
          .a(DiskCacheStrategy.RESULT)
          .a(defaultPlaceHolderId)
          .b(defaultPlaceHolderId)
          .a(new com.bumptech.glide.request.c<String,Bitmap>() {

            @Override public boolean a(Exception e, String model,
                Target<Bitmap> target,
                boolean isFirstResource) {
              Log.e("TAG", "加载Path图片失败 = " + model + "  mssage = " + (e != null ? e.getMessage() : null));
              if (e != null) {
                e.printStackTrace();
              }

              return false;
            }

            @Override public boolean a(Bitmap resource, String model,
                Target<Bitmap> target,
                boolean isFromMemoryCache, boolean isFirstResource) {
              return false;
            }
          })
          .a(mImageView);
    }

    //显示图片,借口调用者传递占位图
    public static void loadUrlImageSimple(Context context, String imageUrl, ImageView mImageView,
        int defaultPlaceHolderId){

      if (context == null || mImageView == null) {
        return;
      }

      if (context instanceof Activity) {
        if (((Activity) context).isFinishing()) {
          return;
        }
      }

      if(imageUrl == null){
        imageUrl = "";
      }

      if(mImageView != null) {
        g_2.b(context)
            .a(imageUrl)
            .h()
            .a(DiskCacheStrategy.ALL)
            .a(defaultPlaceHolderId)
            .b(defaultPlaceHolderId)
            .a(mImageView);
      }
    }

    /**
     * 加载图片, 横图按指定角度旋转
     */
    public static void loadRotatedImage(Context context, String mImageUrl,
            ImageView mImageView, int mDefaultRes, float mRotateDegrees) {

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if ("".equals(mImageUrl) || mImageUrl == null) {
            return;
        }

        if (mImageView == null) {
            return;
        }

        g_2.b(context)
                .a(mImageUrl)
                .a(Priority.HIGH)
                .a(DiskCacheStrategy.ALL)
                .b(getRectangularPlaceholder())
                .a(new RotateTransformation(context, mRotateDegrees))
                .a(mDefaultRes)
                .a(mImageView);
    }

    /**
     * 加载圆形边框网络图片
     */
    public static void loadCroppedImage(Context context, String imageUrl, ImageView mImageView,
            int mDefaultRes, int mBorderColor, int mBorderWidth) {

        if (context == null || mImageView == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if(imageUrl == null){
            imageUrl = "";
        }

        g_2.b(context)
                .a(imageUrl)
                .a(DiskCacheStrategy.ALL)
                .a(new CircleBorderTransformation(context, mDefaultRes, mBorderColor))
                .a(mBorderWidth)
                .b(mBorderWidth)
                .a(mImageView);
    }



}
