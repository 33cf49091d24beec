/*
 * A feedback panel where a radio group picks a reason and the feedback button posts it. On
 * success, a ProtocolGameDetailFeedback request with the game id and the reason text shows the
 * request's mMSG and calls the dismiss listener. The cancel button calls the same listener
 * directly. setGameInfo supplies the game id sent with the request, so it must be called before
 * submitting.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameDetailFeedback;
import com.sysavik.speed.utils.ToastHelper;

/**
 * 游戏反馈
 */
public class LayoutFeedbackDialog extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView mCancelText;
    private TextView mFeedbackText;
    private RadioGroup mRadioGroup;
    private String mGameId;
    private String mGameName;
    private ProtocolGameDetailFeedback mProtocolFeedback;


    /**
     * Shared by the cancel button and a successful submit; set through setOnDismissListener.
     */
    private OnClickListener mOnClickListener;

    public LayoutFeedbackDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRadioGroup = findViewById(R.id.layout_deedback_dialog_radiogroup);
        mCancelText = findViewById(R.id.layout_feedback_dialog_cancel);
        mFeedbackText = findViewById(R.id.layout_feedback_dialog_feedback);
        mCancelText.setOnClickListener(this);
        mFeedbackText.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Makes the panel itself clickable so touches on its background are taken here; onClick
        // matches neither button for it and does nothing.
        setOnClickListener(this);
    }

    public void setGameInfo(String mGameId, String mGameName) {
        this.mGameId = mGameId;
        this.mGameName = mGameName;
    }

    @Override
    public void onClick(final View v) {
        if (v == mCancelText) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        } else if (v == mFeedbackText) {
            // Until a radio button is checked the reason is null, so tapping feedback sends
            // nothing and shows nothing.
            if (!TextUtils.isEmpty(mSelectedString)) {
                // The one-slot array lets the success callback read the request's mMSG, because
                // the listener is built before the request is assigned.
                final ProtocolGameDetailFeedback[] request = new ProtocolGameDetailFeedback[1];
                mProtocolFeedback = new ProtocolGameDetailFeedback(getContext(),
                        mGameId, mSelectedString, new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onFailure(int responseCode, String errorMsg) {
                        if (getContext() != null) {
                            ToastHelper.showShort(getContext(), errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(int responseCode, String data, String getDate) {
                        if (getContext() != null) {
                            if (getContext() != null) {
                                ToastHelper.showShort(getContext(), request[0].mMSG);
                            }
                            // The feedback view is passed as the clicked view, so the listener can
                            // tell a submit from a cancel.
                            if (mOnClickListener != null) {
                                mOnClickListener.onClick(v);
                            }
                        }
                    }
                });
                request[0] = mProtocolFeedback;
                mProtocolFeedback.postRequest();
            }
        }
    }

    public void setOnDismissListener(OnClickListener onDismissListener) {
        this.mOnClickListener = onDismissListener;
    }

    /**
     * Set only by onCheckedChanged; an unmatched id leaves the previous reason in place.
     */
    private String mSelectedString;

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps each radio button id to the reason text that is sent to the server.
        switch (checkedId) {
            case R.id.layout_deedback_dialog_radiobutton_one:
                mSelectedString = "无法下载";
                break;
            case R.id.layout_deedback_dialog_radiobutton_two:
                mSelectedString = "无法安装";
                break;
            case R.id.layout_deedback_dialog_radiobutton_three:
                mSelectedString = "安装后无法打开";
                break;
            case R.id.layout_deedback_dialog_radiobutton_four:
                mSelectedString = "数据安装失败";
                break;
            case R.id.layout_deedback_dialog_radiobutton_five:
                mSelectedString = "版本太旧";
                break;
            case R.id.layout_deedback_dialog_radiobutton_recharge:
                mSelectedString = "无法充值";
                break;
            case R.id.layout_deedback_dialog_radiobutton_login:
                mSelectedString = "无法登陆";
                break;
            default:
                break;
        }
    }
}
