/*
 * Full-screen, bottom-animated dialog that asks whether to delete a download task, with a checkbox
 * whose state is written to preferences. The confirm button runs the caller's listener directly
 * and does not close the dialog itself. The cancel button and the delete_download_content view
 * both dismiss it.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.PreferenceHelper;

public class DeleteDownloadTaskDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {


    private View.OnClickListener sureListener;

    private CheckBox saveCheckBox;
    private TextView sureButton;
    private TextView cancelButton;

    public DeleteDownloadTaskDialog(Context context, boolean cancel, View.OnClickListener listener) {
        super(context, R.style.dialog);
        // Controls whether the back key can cancel the dialog, through the standard Dialog flag.
        setCancelable(cancel);
        sureListener = listener;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        PreferenceHelper ph = new PreferenceHelper();
        // The stored flag is the inverse of the box: checking it saves false under
        // "delete_download_notice", and unchecking it saves true. Each change is written at once.
        ph.saveBoolean("delete_download_notice", !isChecked);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_delete_download_task_dialog);
        Window window = this.getWindow();
        // Matching the parent in both directions makes the window cover the screen, so the layout
        // itself places the visible panel.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        findViewById(R.id.delete_download_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveCheckBox = findViewById(R.id.download_delete_save_check);
        cancelButton = findViewById(R.id.download_delete_cancel);
        sureButton = findViewById(R.id.download_delete_sure);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveCheckBox.setOnCheckedChangeListener(this);

        // Set as the button's own listener, so closing the dialog after confirm is up to the
        // caller.
        sureButton.setOnClickListener(sureListener);
    }
}
