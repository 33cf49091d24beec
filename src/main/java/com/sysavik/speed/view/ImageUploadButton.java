package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.UploadImageManager;
import com.sysavik.speed.utils.ToastHelper;

/**
 * 类似重试的BUTTON
 */

public class ImageUploadButton extends AppCompatTextView {

    private String mFilePath;

    private int mState;

    public ImageUploadButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public int getState() {
        return mState;
    }

    public void onError(String filePath, String errorMsg) {
        updateViewFail();
        ToastHelper.showShort(getContext(), errorMsg);
    }

    public void onFail(String filePath) {
        updateViewFail();
    }

    public void onPrepare(String filePath) {
        updateViewWait();
    }

    public void onProgress(String filePath, int percent) {
        updateViewProgress(percent);
    }

    public void onStart(String filePath) {
        updateViewProgress(0);
    }

    public void onSucess(String filePath, String url) {
        updateViewSucess();
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
        updateViewWait();
    }

    private void updateViewFail() {
        setText("重试");
        this.setBackgroundResource(R.drawable.image_upload_btn_red_bg);
        this.setTextColor(Color.parseColor("#DD7575"));
        mState = UploadImageManager.STATE_FAIL;
    }

    private void updateViewProgress(int percent) {
        setText(percent + "%");
        this.setBackgroundResource(R.drawable.image_upload_btn_bg);
        this.setTextColor(Color.parseColor("#6B6B6B"));
        mState = UploadImageManager.STATE_PROGRESS;
    }

    private void updateViewSucess() {
        setText("更换");
        this.setBackgroundResource(R.drawable.image_upload_btn_bg);
        this.setTextColor(Color.parseColor("#6B6B6B"));
        mState = UploadImageManager.STATE_SUCESS;
    }

    private void updateViewWait() {
        setText("等待..");
        this.setBackgroundResource(R.drawable.image_upload_btn_bg);
        this.setTextColor(Color.parseColor("#6B6B6B"));
        mState = UploadImageManager.STATE_WAIT;
    }
}
