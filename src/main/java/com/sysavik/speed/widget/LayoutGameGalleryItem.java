/*
 * One screenshot cell on a game detail page: it keeps the image URL, loads the image into the
 * ratio image view, and forwards taps on that image to the caller's listener.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.RatioImageView;

/**
 * 游戏详情游戏截图
 *
 */
public class LayoutGameGalleryItem  extends FrameLayout{

    private RatioImageView mImageView;
    private String mImageUrl;

    public LayoutGameGalleryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.gallery_item_image);
    }

    public void setImageUrl(String url, View.OnClickListener listener) {
        mImageUrl = url;
        // The image is drawn rotated by 90 degrees with a rectangular placeholder. onFinishInflate
        // must already have run so mImageView exists. The listener is set on the image, not on
        // this frame.
        ImageLoader.loadRotatedImage(
                getContext(),
                mImageUrl,
                mImageView,
                ImageLoader.getRectangularPlaceholder(),
                90.0F);
        mImageView.setOnClickListener(listener);
    }
}
