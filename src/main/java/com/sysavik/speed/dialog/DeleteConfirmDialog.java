/*
 * Asks the user to confirm a deletion and, on confirm, closes the dialog and then runs the
 * caller's click listener with the confirm button as its view.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

/**
 * 删除对话框
 */
public class DeleteConfirmDialog extends BaseDialog {

    private View.OnClickListener confirmListener;

    public DeleteConfirmDialog(Context context, String contentText,
                               View.OnClickListener confirmListener) {
        super(context, contentText);
        this.confirmListener = confirmListener;
    }


    @Override
    protected void initCenterView(View view) {
        super.initCenterView(view);
        setTitleText("删除提示");
        setConfirmText("删除");
    }

    @Override
    protected void onClickConfirmBtn() {
        // The base version dismisses first, so the listener runs with the dialog already closing.
        super.onClickConfirmBtn();
        if (confirmListener != null) {
            confirmListener.onClick(this.mTvConfirm);
        }
    }

    @Override
    protected void release() {
        // The listener is dropped on the destroy callback so the dialog no longer holds the
        // caller's listener.
        confirmListener = null;
    }
}
