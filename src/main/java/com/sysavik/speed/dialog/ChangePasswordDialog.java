/*
 * Collects an old password and a new password typed twice, inside the shared dialog frame, and
 * leaves the actual change to the confirm listener passed in. The getters check the input, show a
 * toast for the first problem found and return an empty string in that case, so the listener
 * should treat "" as a signal to stop.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ToastHelper;

public class ChangePasswordDialog extends BaseDialog {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private TextView accountText;

    public ChangePasswordDialog(Context context, ConfirmBtnListener confirmListener) {
        // Empty body text keeps the base text view out, and a null dismiss listener makes cancel
        // just dismiss; the confirm listener replaces the default dismiss on confirm.
        super(context, "", null, confirmListener);
    }

    public String getOldPassword() {
        String result;
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            ToastHelper.showShort(getContext(), "请输入旧密码");
            result = "";
        } else {
            result = oldPasswordEdit.getText().toString();
        }
        return result;
    }

    public void setAccount(String account) {
        // accountText is found in initCenterView, so this works only after the dialog has been
        // created by showing it.
        accountText.setText(account);
    }

    public String getNewPassword() {
        String result;
        if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            ToastHelper.showShort(getContext(), "请输入新密码");
            result = "";
        } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            ToastHelper.showShort(getContext(), "请再次输入新密码");
            result = "";
        } else if (!confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
            ToastHelper.showShort(getContext(), "两次输入的新密码不一致");
            result = "";
        } else {
            result = confirmPasswordEdit.getText().toString();
        }
        return result;
    }

    @Override
    protected int centerViewId() {
        return R.layout.layout_change_password_by_old_pass;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initCenterView(View view) {
        super.initCenterView(view);
        // The dialog's findViewById searches its whole content, which by now includes the inflated
        // center layout.
        oldPasswordEdit = findViewById(R.id.layout_change_password_by_user_old_pass);
        newPasswordEdit = findViewById(R.id.layout_change_password_by_user_new_pass);
        confirmPasswordEdit = findViewById(R.id.layout_change_password_by_user_new_pass_second);
        accountText = findViewById(R.id.layout_change_password_by_user_account);
    }
}
