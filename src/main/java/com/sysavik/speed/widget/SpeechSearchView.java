/*
 * Drives the speech-search panel: three text views for button hint, prompt and result, a cancel
 * image, and an image that plays a frame animation. onFinishInflate looks up the child views, so
 * the text setters, network-status methods and animation methods must run only after inflation;
 * before that the view fields are null. The network methods only choose which prompt and result
 * text to show. Tapping the cancel image hides the whole panel and then notifies the registered
 * back listener.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 语音搜索专用view
 */
public class SpeechSearchView extends RelativeLayout implements View.OnClickListener {

    private TextView mTvSpeechBtnReminder;
    private TextView mTvSpeechReminder;
    private TextView mTvSpeechResult;
    private ImageView mIvBack;
    private ImageView mMySurfaceView;
    private OnClickBackListener mOnClickBackListener;
    private AnimationDrawable mAnimationDrawable;

    public SpeechSearchView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * With the network up, the prompt depends on iswifi and the result asks the user to speak.
     * With it down, both texts show the network-unavailable message, and iswifi is ignored.
     */
    public void checkNetwordStatus(boolean netWorkOpen, boolean iswifi) {
        if (netWorkOpen) {
            if (iswifi) {
                setSpeechReminder("您可以这样说");
            } else {
                setSpeechReminder("您现在使用的是移动网络");
            }
            setSpeechResult("请说点什么吧");
        } else {
            setSpeechResult("网络不可用");
            setSpeechReminder("请检查网络状态");
        }
    }

    /**
     * Acts only when the status is false. A true status leaves all three texts unchanged.
     */
    public void noNetwordStatus(boolean netWorkStatus) {
        if (!netWorkStatus) {
            setBtnReminder("网络不可用");
            setSpeechResult("网络不可用");
            setSpeechReminder("请检查网络状态");
        }
    }

    /**
     * Hides the panel before notifying. With no listener set, the tap only hides the view.
     */
    @Override
    public void onClick(View view) {
        //取消识别，隐藏当前view
        SpeechSearchView.this.setVisibility(View.GONE);
        if (mOnClickBackListener != null) {
            mOnClickBackListener.onCliclBackListener();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvSpeechBtnReminder = findViewById(R.id.tv_speech_reminder_btn);
        mTvSpeechReminder = findViewById(R.id.tv_speech_remainder);
        mTvSpeechResult = findViewById(R.id.tv_speech_result);
        mIvBack = findViewById(R.id.btn_speech_cancel);
        mMySurfaceView = findViewById(R.id.speech_activity_layout_gif);
        // getBackground is cast to AnimationDrawable, so the speech_animation resource must be an
        // animation-list. Any other drawable type makes the cast throw ClassCastException.
        mMySurfaceView.setBackgroundResource(R.drawable.speech_animation);
        mAnimationDrawable = (AnimationDrawable)mMySurfaceView.getBackground();

        // Only the cancel image is wired to this class's onClick. The text views get no click
        // handling here.
        mIvBack.setOnClickListener(this);
        //默认隐藏动画
        mMySurfaceView.setVisibility(INVISIBLE);
    }

    public void setBtnReminder(String text) {
        mTvSpeechBtnReminder.setText(text);
    }

    public void setOnClickBackListener(OnClickBackListener onClickBackListener) {
        mOnClickBackListener = onClickBackListener;
    }

    public void setSpeechReminder(String text) {
        mTvSpeechReminder.setText(text);
    }

    public void setSpeechResult(String text) {
        mTvSpeechResult.setText(text);
    }

    /**
     * The animation image is visible only while the frames play. stopAnimation below reverses both
     * steps, so the two calls should be paired.
     */
    public void startAnimation() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
            mMySurfaceView.setVisibility(VISIBLE);
        }
    }

    public void stopAnimation() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mMySurfaceView.setVisibility(INVISIBLE);
        }
    }

    //取消识别监听
    public interface OnClickBackListener {
        public void onCliclBackListener();
    }
}
