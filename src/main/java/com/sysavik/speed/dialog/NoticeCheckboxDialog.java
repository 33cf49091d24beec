/*
 * Notice dialog titled "温馨提示" that can add a checkbox below the text and report its changes to the
 * caller's listener. The flag from the constructor picks both the center layout and how
 * initCenterView fills it.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 公告对话框
 */
public class NoticeCheckboxDialog extends BaseDialog {

    private boolean mShowCheckBox;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    private CheckBox mSaveCheckBox;

    private TextView mContentTextView;

    /**
     * @param mShowCheckBox 是否显示复选框
     */
    public NoticeCheckboxDialog(Context context, boolean mShowCheckBox, String contentText,
                                CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super(context, contentText);
        mOnCheckedChangeListener = onCheckedChangeListener;
        this.mShowCheckBox = mShowCheckBox;
    }


    @Override
    protected void release() {

    }

    @Override
    protected int centerViewId() {
        // Read in onCreate, after the constructor has stored the flag: true selects the checkbox
        // layout and false the base text layout.
        return mShowCheckBox ? R.layout.layout_notice_checkbox : super.centerViewId();
    }

    @Override
    protected void initCenterView(View view) {
        setTitleText("温馨提示");
        // The checkbox layout has its own text view, so the base initCenterView is skipped and the
        // text is set here; otherwise the base fills the default text view.
        if (mShowCheckBox) {
            mSaveCheckBox = view
                    .findViewById(R.id.layout_notice_checkbox_save_checkbox);
            mContentTextView = view
                    .findViewById(R.id.layout_notice_checkbox_content);
            mContentTextView.setText(mContentText);
            mSaveCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        } else {
            super.initCenterView(view);
        }
    }
}
