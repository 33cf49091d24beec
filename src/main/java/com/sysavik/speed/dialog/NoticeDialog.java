/*
 * Simple notice dialog with a title, body text and three controls: confirm, cancel and a top close
 * icon. Title and content are stored at construction and applied in onCreate, where the views are
 * looked up. Each control dismisses first and then calls its listener if one is set: confirm uses
 * confirmListener, while cancel and close share closeListener.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;

public class NoticeDialog extends Dialog {

    private View.OnClickListener closeListener;
    private View.OnClickListener confirmListener;
    private String title;
    private CharSequence content;

    /**
     * Protected so subclasses can change it, but only after onCreate has run, as
     * DeleteNoticeDialog does after show.
     */
    protected TextView confirmButton;
    private TextView cancelButton;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;

    /**
     * Title and content are stored until onCreate writes them into the views; the class offers no
     * way to change them afterwards.
     */
    public NoticeDialog(@NonNull Context context,String title, CharSequence content) {
        super(context);
        this.title = title;
        this.content = content;

    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        // May be set before or after show, since the click handler reads the field at click time.
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_base_notice_dialog);
        titleView = findViewById(R.id.layout_base_notice_dialog_title);
        contentView = findViewById(R.id.layout_base_notice_dialog_content);
        closeButton = findViewById(R.id.layout_base_notice_dialog_close);
        cancelButton = findViewById(R.id.layout_floating_permission_dialog_cancel);
        confirmButton = findViewById(R.id.layout_floating_permission_dialog_confirm);
        titleView.setText(title);
        contentView.setText(content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dismiss();
                if (null != closeListener) {
                    closeListener.onClick(v);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                dismiss();
                // Dismiss runs before the listener, so the listener sees the dialog already
                // closing.
                if (null != confirmListener) {
                    confirmListener.onClick(v);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                dismiss();
                if (null != closeListener) {
                    closeListener.onClick(v);
                }
            }
        });


    }
}
