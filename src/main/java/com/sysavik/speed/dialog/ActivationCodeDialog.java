/*
 * Shows an activation code as the body text of the shared dialog frame and, on confirm, copies the
 * code to the clipboard.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.sysavik.speed.utils.ToastHelper;

/**
 * 激活码对话框
 */
public class ActivationCodeDialog extends BaseDialog {

    private String activationCode;

    public ActivationCodeDialog(Context context, String activationCode) {
        // The code is passed up as the content text, so the base layout displays it in its body.
        super(context, activationCode);
        this.activationCode = activationCode;
    }

    @Override
    protected void initCenterView(View view) {
        super.initCenterView(view);
        setTitleText("恭喜你获得激活码!");
    }

    @Override
    protected void onClickConfirmBtn() {
        // With an empty or null code, the confirm button does nothing and the dialog stays open,
        // since the dismiss sits inside this check.
        if (!TextUtils.isEmpty(activationCode)) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(activationCode);
            ToastHelper.showShort(getContext(), "复制成功");
            dismiss();
        }
    }

    @Override
    protected void release() {
    }
}
