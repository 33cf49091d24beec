package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sysavik.speed.observer.ActivityDestroyManager;

public class LoadingView extends AppCompatImageView implements ActivityDestroyManager.ActivityDestroyListener {
    private AnimationDrawable mAnimation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation = (AnimationDrawable) getBackground();
        //注册生命周期监听
        ActivityDestroyManager.getInstance().register(context, this);
    }

    @Override
    public void onActivityDestory() {
        clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimation != null) {
            mAnimation.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (mAnimation != null) {
                mAnimation.start();
            }
        } else {
            if (mAnimation != null) {
                mAnimation.stop();
            }
        }
    }

}
