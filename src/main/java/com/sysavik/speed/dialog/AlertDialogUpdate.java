/*
 * Builds the app-update prompt on top of BaseDialog. The static getContentText composes the body
 * before the superclass constructor runs, and initCenterView later sets the title and button texts
 * from the stored bean. The two listeners are wrapped into BaseDialog's cancel and confirm
 * callbacks, each null-checked, and release drops the bean reference.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.utils.CommonHelper;

/**
 * 版本更新提示: shows the new version name, size and update notes. "立即更新" runs the update
 * listener; "以后再说" (or "退出应用" for a forced update) and the close button run the cancel
 * listener. Neither button dismisses by itself: the listeners decide.
 */
public class AlertDialogUpdate extends BaseDialog {

    private CheckUpdateBean mUpdateBean;

    public AlertDialogUpdate(Context context, CheckUpdateBean updateBean,
                             final DialogActionListener cancelListener, final DialogActionListener updateListener) {
        // getContentText has to be static because it runs inside the super(...) call, before
        // mUpdateBean is assigned.
        super(context, getContentText(updateBean), new DismissBtnListener() {
            @Override
            public void onDismiss() {
                if (cancelListener != null) {
                    cancelListener.onAction();
                }
            }
        }, new ConfirmBtnListener() {
            @Override
            public void onConfirm() {
                if (updateListener != null) {
                    updateListener.onAction();
                }
            }
        });
        mUpdateBean = updateBean;
    }

    /**
     * 大小 + 更新说明
     */
    private static String getContentText(CheckUpdateBean updateBean) {
        String text = "";
        if (updateBean != null) {
            // A size of 0 or less leaves out the size line.
            if (updateBean.gameSize > 0) {
                text = "大小: " + CommonHelper.formatSize(updateBean.gameSize);
            }
            if (!TextUtils.isEmpty(updateBean.gameIntroduce)) {
                // With both present the body is the size line, a newline, then the notes; with
                // only notes it is the notes alone.
                text = TextUtils.isEmpty(text) ? updateBean.gameIntroduce : text + "\n" + updateBean.gameIntroduce;
            }
        }
        // A null bean, or one with no size and no notes, falls back to the generic question.
        return TextUtils.isEmpty(text) ? "发现新版本，是否立即更新？" : text;
    }

    @Override
    protected void initCenterView(View view) {
        super.initCenterView(view);
        // A null bean or a null channel bean gives an empty version, so the title falls back to
        // the bare phrase.
        String versionName = mUpdateBean == null || mUpdateBean.mDownloadGameNeedChannelBean == null
                ? "" : mUpdateBean.mDownloadGameNeedChannelBean.gameVersionName;
        setTitleText(TextUtils.isEmpty(versionName) ? "发现新版本" : "发现新版本 " + versionName);
        setConfirmText("立即更新");
        // Only mustUpdate == 1 marks a forced update; any other value, or a null bean, keeps the
        // deferrable label.
        setCancelText(mUpdateBean != null && mUpdateBean.mustUpdate == 1 ? "退出应用" : "以后再说");
    }

    @Override
    protected void release() {
        mUpdateBean = null;
    }

    public interface DialogActionListener {
        void onAction();
    }
}
