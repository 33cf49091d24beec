/*
 * NoticeDialog preset for deletion, with a "删除" confirm label and the given listener.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

public class DeleteNoticeDialog extends NoticeDialog {

    public DeleteNoticeDialog(Context context, String content, View.OnClickListener listener) {
        super(context, "删除提示", content);
        setConfirmListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // confirmButton is assigned in onCreate, which the first show triggers, so the label must
        // come after super.show().
        confirmButton.setText("删除");
    }
}
