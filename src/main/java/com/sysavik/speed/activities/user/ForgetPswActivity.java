/*
 * Resets an account password by phone number in two steps: request an SMS code, then submit the
 * phone number, a new password and the code. Requesting a code swaps the "get code" button for a
 * 60-second SafeCodeTimer text. When the timer finishes, it sends message 1 through a
 * WeakActivityHandler, and handleSafeCodeMessage swaps the button back. A TextWatcher on the three
 * fields only restyles the submit button; the click handler still validates every field.
 * clearContent cancels the timer, detaches listeners and removes pending handler messages when the
 * screen is torn down.
 */
package com.sysavik.speed.activities.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolResetPasswordByPhone;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.utils.ValidateUtils;

import java.lang.ref.WeakReference;

public class ForgetPswActivity extends BaseTitleActivity implements View.OnClickListener {
    // 返回
    private ImageView backView;
    // 显示密码
    private Button showPswButton;
    // 获取验证码
    private TextView safeCodeView;
    // 找回密码
    private TextView forgetButton;
    // 为 true 时密码以明文显示
    private boolean pswHidden = true;

    //验证码有效时间
    private SafeCodeTimer countDownTimer = null;
    //倒计时
    private TextView timeView;
    // 电话号码输入框
    private EditText phoneEdit;
    // 密码输入框
    private EditText pswEdit;
    // 验证码输入框
    private EditText safeCodeEdit;
    private ProtocolResetPasswordByPhone resetPswRequest;
    private ProtocolSendMsg sendMsgRequest;
    private String phone;
    private String psw;
    private String safeCode;
    private ImageView pswShowIcon;
    /**
     * Created with the activity so that timer messages can reach handleSafeCodeMessage;
     * clearContent drops its pending messages and sets it to null.
     */
    private WeakActivityHandler handler = new WeakActivityHandler(this);

    /**
     * Holds only a weak reference, so a queued message does not keep a closed activity in memory,
     * and a message that arrives after collection is ignored.
     */
    private static class WeakActivityHandler extends Handler {
        private WeakReference<ForgetPswActivity> activityRef;

        public WeakActivityHandler(ForgetPswActivity activity) {
            this.activityRef = new WeakReference<ForgetPswActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != activityRef && null != activityRef.get()) {
                activityRef.get().handleSafeCodeMessage(msg);
            }
        }


    }

    /**
     * Re-evaluates the submit button's look on every edit to any of the three fields.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Changes only the appearance of the submit button; it is never disabled. The button is greyed
     * whenever any trimmed field is empty and highlighted once all three have text.
     */
    private void updateSubmitState() {
        String username = phoneEdit.getText().toString().trim();
        String psw =pswEdit.getText().toString().trim();
        String safeCode =safeCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(safeCode)) {
            forgetButton.setBackgroundResource(R.mipmap.login_no_press);
            forgetButton.setTextColor(getResources().getColor(R.color.huise999999));
        } else {
            forgetButton.setTextColor(getResources().getColorStateList(R.color.login_text_black_and_white));
            forgetButton.setBackgroundResource(R.drawable.btn_login);
        }
    }

    /**
     * Only warns when the field loses focus with a length outside 6 to 30. For example, 5
     * characters shows the toast, but nothing blocks input or submission; onClick re-checks the
     * length.
     */
    private void addPswFocusCheck(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if (editText.getText().length() < 6 || editText.getText().length() > 30) {
                        ToastHelper.showShort(ForgetPswActivity.this, "请输入6-30个字符");
                    }
                }
            }
        });
    }

    /**
     * The outcome only produces a toast. The countdown started by the caller keeps running whether
     * the send succeeds or fails.
     */
    private void sendSafeCode(String phone) {
        sendMsgRequest = new ProtocolSendMsg(this, phone, ProtocolSendMsg.PAGE_FORGET_PSW_ACTIVITY, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if(!isFinishing()){
                    ToastHelper.showLong(ForgetPswActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int errorCode, String msg, String result) {
                if(!isFinishing()){
                    ToastHelper.showLong(ForgetPswActivity.this, "发送成功");
                }
            }
        });

        sendMsgRequest.postRequest();
    }

    /**
     * On success it shows the server's message from the request object and closes the screen; on
     * failure it shows the error text and stays open.
     */
    private void resetPsw(String password, String username, String smsCode) {
        resetPswRequest = new ProtocolResetPasswordByPhone(this, password, username, smsCode, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if(ForgetPswActivity.this != null && !isFinishing()){
                    ToastHelper.showShort(ForgetPswActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int errorCode, String msg, String result) {
                if(ForgetPswActivity.this != null && !isFinishing()){
                    ToastHelper.showShort(ForgetPswActivity.this, resetPswRequest.mMSG);
                    finish();
                }
            }
        });

        resetPswRequest.postRequest();
    }

    @Override
    protected void initViews() {
        // A 60-second countdown that ticks once per second, used to throttle code requests.
        countDownTimer = new SafeCodeTimer(60000, 1000);
        backView = findViewById(R.id.activity_forget_back);
        pswEdit = findViewById(R.id.activity_forget_edt_psw);
        safeCodeEdit = findViewById(R.id.activity_forget_edt_safecode);
        showPswButton = findViewById(R.id.activity_forget_btn_showpsw);
        safeCodeView = findViewById(R.id.activity_forget_tv_safecode);
        timeView = findViewById(R.id.activity_forget_tv_time);
        phoneEdit = findViewById(R.id.activity_forget_edt_phone);
        forgetButton = findViewById(R.id.activity_forget_btn_forget);
        pswShowIcon = findViewById(R.id.activity_forget_iv_psw_show);

        //获取验证码
        safeCodeView.setOnClickListener(this);
        //重置密码
        forgetButton.setOnClickListener(this);
        //显示密码
        showPswButton.setOnClickListener(this);

        // Starts the password in plain text, which is why pswHidden starts as true.
        pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Pre-fills the phone field when the helper returns a number.
        if(!TextUtils.isEmpty(CommonHelper.getPhoneNumber(this))) {
            phoneEdit.setText(CommonHelper.getPhoneNumber(this));
        }
        addPswFocusCheck(pswEdit);
        // Called before the watchers are attached so that the button's initial look matches any
        // pre-filled phone number.
        updateSubmitState();
        phoneEdit.addTextChangedListener(inputWatcher);
        pswEdit.addTextChangedListener(inputWatcher);
        safeCodeEdit.addTextChangedListener(inputWatcher);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forget;
    }

    /**
     * Only message 1, sent when SafeCodeTimer finishes, is handled. It relabels the code button as
     * "retry", hides the countdown and shows the button again; other message codes do nothing.
     */
    public void handleSafeCodeMessage(Message msg) {
        switch (msg.what) {
            case 1:
                safeCodeView.setText("重新获取");
                timeView.setVisibility(View.GONE);
                safeCodeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        setTitleLayoutVisibility(View.GONE);
    }


    /**
     * Stops the timer and removes queued handler messages so no callback reaches the views after
     * they are released.
     */
    @Override
    protected void clearContent() {
        super.clearContent();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (showPswButton != null) {
            showPswButton.setOnClickListener(null);
            showPswButton = null;
        }
        if (safeCodeView != null) {
            safeCodeView.setOnClickListener(null);
            safeCodeView = null;
        }
        if (forgetButton != null) {
            forgetButton.setOnClickListener(null);
            forgetButton = null;
        }

        resetPswRequest = null;
        sendMsgRequest = null;
        phoneEdit = null;
        pswEdit = null;
        safeCodeEdit = null;
        timeView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_forget_tv_safecode:
                psw = pswEdit.getText().toString().trim();
                // A valid number hides the code button behind the countdown before the request is
                // sent, so it cannot be tapped again until the timer ends. Otherwise an empty
                // field and a malformed number each get their own message.
                if (ValidateUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    // 计时
                    timeView.setVisibility(View.VISIBLE);
                    safeCodeView.setVisibility(View.GONE);
                    countDownTimer.start();
                    sendSafeCode(phoneEdit.getText().toString().trim());
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!ValidateUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    ToastHelper.showShort(this, "请输入正确的手机号！");
                }
                break;
            case R.id.activity_forget_btn_showpsw://显示隐藏密码
                // The first tap switches from plain text to masked, and each later tap alternates.
                // The icons are updated along with the transformation.
                if (!pswHidden) {// 显示为明文
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPswButton.setBackgroundResource(R.mipmap.psw_show);
                    pswShowIcon.setImageResource(R.mipmap.psw_show_bg);
                } else {// 显示为密码
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPswButton.setBackgroundResource(R.mipmap.psw_hint);
                    pswShowIcon.setImageResource(R.mipmap.psw_hint_bg);
                }
                pswHidden = !pswHidden;
                // Changing the transformation resets the cursor, so it is moved to the end of the
                // trimmed text.
                if (!TextUtils.isEmpty(pswEdit.getText().toString().trim()))
                    pswEdit.setSelection(pswEdit.getText().toString().trim().length());
                break;

            case R.id.activity_forget_btn_forget:
                phone = phoneEdit.getText().toString().trim();
                psw = pswEdit.getText().toString().trim();
                safeCode = safeCodeEdit.getText().toString().trim();
                // The full set of checks runs first. When it fails, the branches report the first
                // problem in order: empty phone, invalid phone, missing code, then the password.
                // The 6 to 30 length rule is checked only after all fields are present.
                if (!TextUtils.isEmpty(safeCode) && !TextUtils.isEmpty(psw) && ValidateUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    if (psw.length() < 6 || psw.length() > 30) {
                        ToastHelper.showShort(this, "请输入6-30个字符的密码");
                    }else{
                        resetPsw(psw, phone, safeCode);
                    }
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!ValidateUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    ToastHelper.showShort(this, "请检查手机号码！");
                } else if (TextUtils.isEmpty(safeCode)) {
                    ToastHelper.showShort(this, "请输入验证码！");
                } else {
                    ToastHelper.showShort(this, "请检查密码");
                }
                // Tracked on every tap of the reset button, whether or not validation passed.
                StatisticsTracker.trackRegisterClick(this, "忘记密码-重置密码");
                break;
        }
    }

    @Override
    public String getPageName() {
        return "找回密码界面";
    }

    /**
     * A non-static inner class, because it writes to the activity's timeView and handler directly.
     */
    class SafeCodeTimer extends CountDownTimer {

        /**
         * 倒数计时
         *
         */
        public SafeCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Posts the finish to the handler so that the button swap goes through
            // handleSafeCodeMessage.
            countDownTimer.cancel();
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, so 59400 ms left shows "59秒后重新发送".
            timeView.setText((millisUntilFinished / 1000) + "秒后重新发送");
        }
    }
}
