/*
 * Feedback dialog whose content is a custom layout inflated once in the constructor; showGameInfo
 * fills that layout with text and game info and then shows the dialog.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.widget.LayoutFeedbackDialog;

//反馈dialog
public class FeedbackDialog extends Dialog {

    private LayoutFeedbackDialog feedbackLayout;


    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.screen_dialog);
        feedbackLayout = (LayoutFeedbackDialog) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_feedback_dialog, null, false);
        setContentView(feedbackLayout);
        // The layout's own dismiss action closes the dialog, guarded by isShowing so nothing
        // happens if the dialog is already closed.
        feedbackLayout.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    public void showGameInfo(String content, String gameInfo) {

        if (feedbackLayout != null) {
            feedbackLayout.setGameInfo(content, gameInfo);
        }

        // Shows the dialog even if the layout was not filled.
        show();
    }
}
