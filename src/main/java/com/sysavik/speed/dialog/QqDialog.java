/*
 * Shows a single text field for a QQ number under a fixed title and two buttons, and confirming
 * passes the trimmed text to QqConfirmListener. fillQq prefills the field, places the cursor at
 * the end and opens the keyboard after a short delay posted on QqWeakHandler. Overriding dismiss
 * closes the keyboard first. Messages reaching QqWeakHandler go to onMessage, which ignores them.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.KeyboardUtils;

import java.lang.ref.WeakReference;

public class QqDialog extends BaseDialog {

    private EditText etQq;
    private QqWeakHandler handler = new QqWeakHandler(this);
    private QqConfirmListener confirmListener;

    public interface QqConfirmListener {
        void onConfirm(String content);
    }

    public QqDialog(Context context, QqConfirmListener l) {
    super(context,"");
    this.confirmListener = l;
}

    /**
     * Receives every message handled by QqWeakHandler and does nothing with it.
     */
    public void onMessage(Message msg) {
    }

    /**
     * Needs initCenterView to have run, so that etQq exists, and a non-null qq, whose length sets
     * the cursor. The keyboard is opened 10 ms later, posted through the handler rather than
     * called right away.
     */
    public void fillQq(String qq) {
        etQq.setText(qq);
        etQq.setSelection(qq.length());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext(),etQq);
            }
        },10);
    }

    @Override
    protected int centerViewId() {
        return R.layout.layout_dialog_qq;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while etQq is still attached, and only then does the base dismiss
        // run.
        KeyboardUtils.hideKeyboard(getContext(),etQq);
        super.dismiss();
    }

    @Override
    protected void initCenterView(View contentView) {
        setTitleText("设置QQ");
        setCancelText("取消");
        setConfirmText("确定");
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.9);
        etQq = contentView.findViewById(R.id.layout_dialog_qq_edit);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onClickConfirmBtn() {
        if (confirmListener != null) {
            confirmListener.onConfirm(etQq.getText().toString().trim());
        }
    }

    @Override
    protected void release() {
        confirmListener = null;
    }

    private class QqWeakHandler extends Handler {
        private WeakReference<QqDialog> ownerRef;
        public QqWeakHandler(QqDialog mine) {
            ownerRef = new WeakReference<QqDialog>(mine);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef == null)
                return;
            if (ownerRef.get()== null)
                return;
            ownerRef.get().onMessage(msg);
        }
    }
}
