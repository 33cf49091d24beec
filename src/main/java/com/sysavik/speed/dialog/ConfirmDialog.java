/*
 * Shows a confirmation dialog with an optional title, a plain-text line, an HTML line and two
 * buttons whose labels and callbacks all come from the constructor. onCreate builds the views from
 * those strings and hides each empty part. One shared click listener runs the matching callback
 * and then dismisses. Detaching unhooks and forgets the views, and reattaching finds and wires the
 * buttons again.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sysavik.speed.R;

public class ConfirmDialog extends Dialog {
    private String title;
    private String content1Text;
    private TextView tvContent1;
    private String content2Html;
    private TextView tvContent2;
    private String cancelText;
    private TextView btnCancel;
    private String confirmText;
    private TextView btnOk;
    private DialogButtonListener cancelCallback;
    private DialogButtonListener okCallback;

    /**
     * Both buttons share this listener. The callback runs before dismiss(), a null callback just
     * dismisses, and clicks on any other view id do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    if (okCallback != null) {
                        okCallback.onAction();
                    }
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    if (cancelCallback != null) {
                        cancelCallback.onAction();
                    }
                    dismiss();
                    break;
            }
        }
    };

    public ConfirmDialog(Context context, String title, String content1Text, String content2Html, String cancelText, String confirmText, DialogButtonListener cancelCallback, DialogButtonListener okCallback) {
        super(context, R.style.alertdialog);
        this.title = title;
        this.content1Text = content1Text;
        this.content2Html = content2Html;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.cancelCallback = cancelCallback;
        this.okCallback = okCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null or empty title removes the title bar. The platform accepts window feature
        // requests only before content is added, so this must run ahead of setContentView.
        if (!TextUtils.isEmpty(title)){
            this.setTitle(title);
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        this.setContentView(R.layout.alertdialog_exit);

        tvContent1 = findViewById(R.id.content1);
        if (!TextUtils.isEmpty(content1Text)) {
            tvContent1.setText(content1Text);
        } else {
            tvContent1.setVisibility(View.GONE);
        }

        tvContent2 = findViewById(R.id.content2);
        // content2Html is parsed as HTML markup, so tags render as styling, while content1Text is
        // shown as it is. Each line becomes GONE when its string is null or empty.
        if (!TextUtils.isEmpty(content2Html)) {
            tvContent2.setText(Html.fromHtml(content2Html));
        } else {
            tvContent2.setVisibility(View.GONE);
        }

        btnCancel = findViewById(R.id.btn_cancel);
        // A null label keeps the text from the layout, while an empty string blanks the button.
        if (cancelText != null)
            btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(clickListener);

        btnOk = findViewById(R.id.btn_ok);
        if (confirmText != null)
            btnOk.setText(confirmText);
        btnOk.setOnClickListener(clickListener);

    }

    /**
     * After detach, the dialog holds no reference to its views; the buttons are found and wired
     * again when it is shown once more.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A non-null field means the wiring from onCreate is still in place, so only buttons
        // cleared by onDetachedFromWindow are looked up again.
        if (btnCancel == null) {
            btnCancel = findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(clickListener);
        }

        if (btnOk == null) {
            btnOk = findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing each listener removes the views' link back to this dialog, and nulling the
        // fields drops the dialog's link to the views.
        if(btnCancel != null) {
            btnCancel.setOnClickListener(null);
            btnCancel = null;
        }

        if(btnOk != null) {
            btnOk.setOnClickListener(null);
            btnOk = null;
        }

        tvContent1 = null;
        tvContent2 = null;
    }

    /**
     * Runs on a button click, just before the dialog dismisses.
     */
    public interface DialogButtonListener {
        void onAction();
    }
}
