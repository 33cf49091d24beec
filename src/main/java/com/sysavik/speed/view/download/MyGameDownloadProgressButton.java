/*
 * Same progress button, except that the label "打开" is shown as "启动"; other labels pass through
 * unchanged.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的游戏下载按钮
 */
public class MyGameDownloadProgressButton extends DownloadProgressButton {
    public MyGameDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String text) {
        // text must be non-null, since equals is called on it.
        if (text.equals("打开")) {
            text = "启动";
        }
        if (!mText.equals(text)) {
            mText = text;
            postInvalidate();
        }
    }

}
