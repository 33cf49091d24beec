/*
 * Wraps a non-cancelable dialog that shows a loading message. Instances come only from create,
 * which builds the dialog and sets its text up front.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sysavik.speed.R;

public class LoadingDialog {

    private Dialog dialog;
    private TextView txtContent;

    private LoadingDialog() {

    }

    public static LoadingDialog create(Context context, String textContent) {
        LoadingDialog d = new LoadingDialog();
        d.dialog = new Dialog(context, R.style.weizhong_dialog2);
        // The back key cannot close it, so callers must call dismiss.
        d.dialog.setCancelable(false);
        d.dialog.setContentView(R.layout.dlg_loading);
        d.txtContent = d.dialog.findViewById(R.id.txt_loading);
        d.txtContent.setText(textContent);
        return d;
    }

    public void dismiss() {
        // Dismisses only when the dialog is showing, so extra calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if(dialog != null){
            dialog.show();
        }
    }
}
