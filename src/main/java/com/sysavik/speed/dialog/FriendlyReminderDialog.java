/*
 * Shows the given text in the shared dialog frame under the title "友情提醒"; confirm just closes it.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

public class FriendlyReminderDialog extends BaseDialog {

    public FriendlyReminderDialog(Context context, String contentText) {
        super(context, contentText);
    }

    @Override
    protected void initCenterView(View view) {
        super.initCenterView(view);
        setTitleText("友情提醒");
    }

    @Override
    protected void onClickConfirmBtn() {
        // Has the same effect as the base method: it only dismisses.
        dismiss();
    }

    @Override
    protected void release() {
    }
}
