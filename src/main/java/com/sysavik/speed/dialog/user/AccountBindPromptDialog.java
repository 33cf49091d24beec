/*
 * A prompt dialog that offers to bind a phone number. Confirming shows a PersonalBindDialog in
 * phone mode and closes this prompt. The bind dialog is built in the constructor. Its submit
 * callback sends the form values to bindAccount, which posts a ProtocolPhoneOrEmailBind request.
 * On success the bind dialog is dismissed with a toast; on failure the server message is toasted.
 * The prompt text is rendered as HTML, or hidden when it is null.
 */
package com.sysavik.speed.dialog.user;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolPhoneOrEmailBind;
import com.sysavik.speed.utils.ToastHelper;

public class AccountBindPromptDialog extends BaseDialog {

    private TextView promptView;

    private String content;
    private PersonalBindDialog bindDialog;

    public AccountBindPromptDialog(Context context, String content) {
        super(context, "");
        this.content = content;

        showBindDialog();
    }

    /** 创建手机绑定对话框 */
    private void showBindDialog() {
        // Type "1" selects phone binding. The dialog is only built here and is shown later by
        // onClickConfirmBtn.
        bindDialog = new PersonalBindDialog(getContext(), "1",
                new PersonalBindDialog.BindSubmitListener() {

                    @Override
                    public void onSubmit(String type, String account, String code, String psw) {
                        // The listener gives its values in the order type, account, code, psw,
                        // while bindAccount takes type, password, account, code, so the arguments
                        // are reordered at this call.
                        AccountBindPromptDialog.this.bindAccount(type, psw, account, code);
                    }
                });

    }

    /** 手机或邮箱绑定 */
    private void bindAccount(String type, String password, String accont, String code) {
        new ProtocolPhoneOrEmailBind(getContext(), type, password, accont, code,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String message, String data) {
                        if (getContext() != null) {
                            bindDialog.dismiss();
                            ToastHelper.showShort(getContext(), "绑定成功");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        // On failure only the server message is toasted and the bind dialog stays
                        // open, so the user can correct the input and submit again.
                        if (getContext() != null) {
                            ToastHelper.showShort(getContext(), message);
                        }
                    }
                }).postRequest();
    }

    @Override
    protected int centerViewId() {
        return R.layout.base_dialog_content_text_layout;
    }

    @Override
    protected void initCenterView(View centerView) {
        setCancelText("取消");
        setTitleText("提示");
        setConfirmText("绑定");

        promptView = centerView.findViewById(R.id.base_dialog_content_text);

        if (content != null) {
            promptView.setText(Html.fromHtml(content));
        } else {
            promptView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickConfirmBtn() {
        // The bind form is shown before this prompt is dismissed, so the user moves straight from
        // one dialog to the next.
        bindDialog.show();
        dismiss();
    }

    @Override
    protected void release() {
        promptView = null;
    }
}
