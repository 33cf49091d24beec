/*
 * Loads images into an ImageView through Glide using static helpers. Each helper first skips the
 * load when the view or context is null, or when the context is a finishing Activity. Some helpers
 * load plain URLs, and others add a circular-border or rotation transformation with their own disk
 * cache strategy. The int getters return the mipmap and drawable resource ids used as placeholders
 * and error images. Two of the loaders show getRectangularPlaceholder as their error image rather
 * than the caller's default.
 */
package com.sysavik.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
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
            int mBorderWidth, int mBorderColor, int mDefaultRes) {

        // Returning early means Glide is never called with a null context or a null target view.
        if (mImageView == null || context == null) {
            return;
        }

        // Only an Activity has a finishing state to check, so no request is started against an
        // Activity that is already closing. Other contexts, such as the application context, go
        // straight through.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // The int is loaded as a resource id, not a URL. ALL caches both the source and the
        // bordered result. A failed load shows the rectangular shape, not mDefaultRes, which is
        // only the placeholder while loading.
        Glide.with(context)
                .load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleBorderTransformation(context, mBorderWidth, mBorderColor))
                .error(getRectangularPlaceholder())
                .placeholder(mDefaultRes)
                .into(mImageView);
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

      // asBitmap decodes to a static Bitmap, which is why the listener is typed
      // RequestListener<String, Bitmap>. RESULT keeps only the decoded output in the disk cache,
      // not the source data.
      Glide.with(context)
          .load(imageUrl)
          .asBitmap()
          .diskCacheStrategy(DiskCacheStrategy.RESULT)
          .placeholder(defaultPlaceHolderId)
          .error(defaultPlaceHolderId)
          .listener(new RequestListener<String,Bitmap>() {

            // Logs the failing URL and the message. The message is guarded because the exception
            // may be null. Returning false lets Glide go on to show the error drawable itself.
            @Override public boolean onException(Exception e, String model,
                Target<Bitmap> target,
                boolean isFirstResource) {
              Log.e("TAG", "加载Path图片失败 = " + model + "  mssage = " + (e != null ? e.getMessage() : null));
              if (e != null) {
                e.printStackTrace();
              }

              return false;
            }

            // Returning false leaves Glide to put the bitmap into the view as usual; the listener
            // only observes.
            @Override public boolean onResourceReady(Bitmap resource, String model,
                Target<Bitmap> target,
                boolean isFromMemoryCache, boolean isFirstResource) {
              return false;
            }
          })
          .into(mImageView);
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

      // A null URL becomes an empty string, so Glide always receives a non-null model.
      if(imageUrl == null){
        imageUrl = "";
      }

      if(mImageView != null) {
        Glide.with(context)
            .load(imageUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(defaultPlaceHolderId)
            .error(defaultPlaceHolderId)
            .into(mImageView);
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

        // Unlike the other loaders, an empty or null URL starts no request at all. The view then
        // keeps whatever it showed before and gets no placeholder.
        if ("".equals(mImageUrl) || mImageUrl == null) {
            return;
        }

        if (mImageView == null) {
            return;
        }

        // HIGH priority moves this load ahead of normal-priority requests. RotateTransformation
        // turns only landscape bitmaps by mRotateDegrees. A failure falls back to the rectangular
        // placeholder.
        Glide.with(context)
                .load(mImageUrl)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(getRectangularPlaceholder())
                .transform(new RotateTransformation(context, mRotateDegrees))
                .placeholder(mDefaultRes)
                .into(mImageView);
    }

    /**
     * 加载圆形边框网络图片
     */
    public static void loadCroppedImage(Context context, String imageUrl, ImageView mImageView,
            int mBorderWidth, int mBorderColor, int mDefaultRes) {

        if (context == null || mImageView == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // A null URL becomes an empty string so Glide gets a non-null model, the same as in
        // loadUrlImageSimple.
        if(imageUrl == null){
            imageUrl = "";
        }

        // This is the network counterpart of loadResourceImage with the same circular border. Here
        // both the placeholder and the error image are mDefaultRes.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleBorderTransformation(context, mBorderWidth, mBorderColor))
                .placeholder(mDefaultRes)
                .error(mDefaultRes)
                .into(mImageView);
    }



}
