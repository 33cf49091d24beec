/*
 * Drives a phone-number registration screen in which the user enters a phone number, a password
 * and an SMS code, and the activity sends three kinds of network request. Typing or leaving the
 * phone field sends ProtocolRegisterVerifyPhone, whose callbacks set the shared phoneAvailable
 * flag and the notice texts. The code button sends ProtocolSendMsg only while that flag is true,
 * and it starts a 60-second SafeCodeTimer. The register button submits ProtocolRegister. The timer
 * reports its finish through TimerHandler, which holds the activity weakly, and any StateObserver
 * event closes the screen.
 */
package com.sysavik.speed.activities.user;

import android.graphics.Paint;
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
import com.sysavik.speed.observer.StateObserver;
import com.sysavik.speed.protocol.ProtocolRegisterVerifyPhone;
import com.sysavik.speed.protocol.user.ProtocolRegister;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.utils.ValidateUtils;

import java.lang.ref.WeakReference;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseTitleActivity implements
        View.OnClickListener, StateObserver.StateListener {

    /**
     * Starts true because initViews puts the password field in visible mode; each click on
     * showPswButton swaps the transformation first and then flips this flag.
     */
    private boolean showPassword = true;// 密码显示隐藏开关

    private EditText pswEdit, safeCodeEdit, phoneEdit;

    private Button showPswButton;
    private TextView  registButton,
            safeCodeButton, timeText, noticeText, forgetText, forgetNoticeText;
    private ImageView pswLogoImage,backImage;

    /**
     * Each field holds the latest request of its kind and is overwritten on every new call;
     * registerRequest is also read back inside its own failure callback for the server message.
     */
    private ProtocolRegisterVerifyPhone verifyPhoneRequest;
    private ProtocolRegister registerRequest;
    private ProtocolSendMsg sendMsgRequest;
    /**
     * Trimmed copies of the inputs, filled on the register click; password is also filled on the
     * code click.
     */
    private String phoneNumber, password, safeCode;
    /**
     * Created in initViews and cancelled and nulled in clearContent.
     */
    private SafeCodeTimer safeCodeTimer = null;
    /**
     * Starts true, so the code button works before any verification answer has arrived. Only a
     * failed verify response that carries mPhoneInfo sets it false, and a later success sets it
     * back to true.
     */
    private boolean phoneAvailable = true;// 手机号是否可用

    /**
     * Bound to this activity through a weak reference, so a message that arrives after the
     * activity is collected is dropped.
     */
    private TimerHandler handler = new TimerHandler(this);

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initTitleBar() {
        // The title bar is hidden; the layout supplies its own back image, wired at the end of
        // initViews.
        setTitleLayoutVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        backImage=findViewById(R.id.activity_register_iv_back);
        // 60000 ms in 1000 ms steps, so the resend label counts down from about 60 seconds with
        // one update per second.
        safeCodeTimer = new SafeCodeTimer(60000, 1000);

        pswEdit = findViewById(R.id.activity_regist_edt_psw);
        safeCodeEdit = findViewById(R.id.activity_regist_edt_safecode);
        showPswButton = findViewById(R.id.activity_regist_btn_showpsw);
        safeCodeButton = findViewById(R.id.activity_regist_tv_safecode);
        timeText = findViewById(R.id.activity_regist_tv_time);
        noticeText = findViewById(R.id.activity_regist_tv_notice);
        phoneEdit = findViewById(R.id.activity_regist_edt_phone);
        registButton = findViewById(R.id.activity_regist_btn_regist);
        forgetText = findViewById(R.id.activity_regist_tv_forget);
        pswLogoImage = findViewById(R.id.activity_regist_iv_psw_logo);
        forgetNoticeText = findViewById(R.id.activity_regist_tv_forget_notice);
        forgetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The stored number is filled in before any text watcher is attached, so the prefill alone
        // does not send a verification request.
        if (!TextUtils.isEmpty(CommonHelper.getPhoneNumber(this))) {
            phoneEdit.setText(CommonHelper.getPhoneNumber(this));
        }

        // 将密码的显示与隐藏均设为显示状态
        pswEdit.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        // 设置监听
        forgetText.setOnClickListener(this);
        safeCodeButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        showPswButton.setOnClickListener(this);
        // phoneWatcher is attached ahead of inputWatcher, so each phone edit first runs the
        // verification logic and then recolours the register button.
        phoneEdit.addTextChangedListener(phoneWatcher);

        // 更新注册按钮的状态
        updateRegisterButton();

        // 添加密码输入位数提醒
        bindPasswordFocusCheck(pswEdit);

        // 添加手机号可用性检测
        bindPhoneFocusCheck(phoneEdit);

        // Registration lets onEvent close this screen.
        StateObserver.getInstance().addListener(this);

        // Every edit in any of the three fields re-evaluates the register button style.
        phoneEdit.addTextChangedListener(inputWatcher);
        pswEdit.addTextChangedListener(inputWatcher);
        safeCodeEdit.addTextChangedListener(inputWatcher);

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onEvent(String event, String value) {
        // Any event, whatever its name or value, closes the screen.
        finish();
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateRegisterButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 手机号可用性检测
     *
     * @param et_name
     */
    private void bindPhoneFocusCheck(final EditText et_name) {
        // Leaving the phone field re-checks the number, so a number already verified while typing
        // is verified again on blur.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Skips the check while the activity is closing, since focus can change during
                // teardown.
                if (isFinishing()) {
                    return;
                }

                if (!hasFocus) {// 当失去焦点时，请求检查手机号是否可用
                    if (ValidateUtils.isMobileNumber(phoneEdit
                            .getText().toString().trim())) {
                        requestVerifyPhone(phoneEdit.getText().toString()
                                .trim());
                    } else {
                        noticeText.setText("请确认手机号是否正确！");
                        forgetText.setVisibility(View.GONE);
                        forgetNoticeText.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    /**
     * Sends verification only when the trimmed text is exactly 11 characters and ValidateUtils
     * accepts it. For example, typing the eleventh digit of a valid number sends one request,
     * while 10 or 12 characters show the "enter a correct number" notice and hide the
     * forgot-password views.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (phoneEdit.getText().toString().trim() != null
                    && phoneEdit.getText().toString().trim().length() == 11) {
                if (ValidateUtils.isMobileNumber(phoneEdit
                        .getText().toString().trim())) {// 判断手机号是否合法
                    requestVerifyPhone(phoneEdit.getText().toString()
                            .trim());
                } else {
                    noticeText.setText("请确认手机号是否正确！");
                    forgetText.setVisibility(View.GONE);
                    forgetNoticeText.setVisibility(View.GONE);
                }
            } else {
                noticeText.setText("请输入正确手机号");
                forgetText.setVisibility(View.GONE);
                forgetNoticeText.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 密码输入位数检测，少于6或大于30时给予提示。
     *
     * @param et_name
     */
    private void bindPasswordFocusCheck(final EditText et_name) {
        // Checks the untrimmed length on blur and allows 6 to 30 characters inclusive. For
        // example, "12345" shows the toast and "123456" does not; the register click later repeats
        // the range check on the trimmed text.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {// 当失去焦点时进行检测
                    if (et_name.getText().length() < 6
                            || et_name.getText().length() > 30) {
                        ToastHelper.showShort(RegisterActivity.this,
                                "请输入6-30个字符");
                    }
                }
            }
        });
    }

    /**
     * 检查可用性
     */
    private void requestVerifyPhone(String phone) {
        // The one-element array lets the listener reach the request it belongs to, because that
        // object does not yet exist when the listener is built. Reading verifyPhoneRequest instead
        // could return a newer request started by later typing.
        final ProtocolRegisterVerifyPhone[] ownRequest = new ProtocolRegisterVerifyPhone[1];
        verifyPhoneRequest = ownRequest[0] = new ProtocolRegisterVerifyPhone(this, phone,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onSuccess(int state, String msg, String data) {
                        // Callbacks that arrive after the screen starts finishing change nothing.
                        if (RegisterActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        phoneAvailable = true;
                        noticeText.setText("该手机号可正常注册");
                        forgetText.setVisibility(View.GONE);
                        forgetNoticeText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        if (isFinishing()) {
                            return;
                        }

                        // A failure that fills mPhoneInfo shows that text with the forgot-password
                        // link and marks the number unusable. A failure without it clears the
                        // notice and leaves phoneAvailable as it was.
                        if (!TextUtils.isEmpty(ownRequest[0].mPhoneInfo)) {
                            noticeText.setText(ownRequest[0].mPhoneInfo + ",");
                            forgetText.setVisibility(View.VISIBLE);
                            forgetNoticeText.setVisibility(View.VISIBLE);
                            phoneAvailable = false;
                        } else {
                            noticeText.setText("");
                            forgetText.setVisibility(View.GONE);
                            forgetNoticeText.setVisibility(View.GONE);
                        }
                    }
                });
        verifyPhoneRequest.postRequest();
    }

    /**
     * Counts down the resend delay on the main thread and hands the end of the countdown to
     * TimerHandler.
     */
    class SafeCodeTimer extends CountDownTimer {

        public SafeCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division; for example, 45000 ms remaining shows "45秒后重新发送".
            timeText.setText((millisUntilFinished / 1000) + "秒后重新发送");
        };

        @Override
        public void onFinish() {
            safeCodeTimer.cancel();
            // Message what 1 is the only code handleTimerMessage reacts to; it brings back the
            // code button as "重新获取" and hides the countdown label.
            handler.sendEmptyMessage(1);
        }

    };

    /**
     * Any other message code is ignored.
     */
    public void handleTimerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                safeCodeButton.setText("重新获取");
                timeText.setVisibility(View.GONE);
                safeCodeButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * Static, so the handler holds no implicit reference to the activity; it reaches the activity
     * only through activityRef.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<RegisterActivity> activityRef;

        public TimerHandler(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, messages still in the queue are discarded.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().handleTimerMessage(msg);
        }
    }

    ;

    @Override
    protected void clearContent() {
        super.clearContent();

        if (safeCodeTimer != null) {
            safeCodeTimer.cancel();
            safeCodeTimer = null;
        }

        if (showPswButton != null) {
            showPswButton.setOnClickListener(null);
            showPswButton = null;
        }

        if (safeCodeButton != null) {
            safeCodeButton.setOnClickListener(null);
            safeCodeButton = null;
        }


        if (registButton != null) {
            registButton.setOnClickListener(null);
            registButton = null;
        }
        verifyPhoneRequest = null;
        registerRequest = null;
        sendMsgRequest = null;

        phoneEdit = null;
        pswEdit = null;
        safeCodeEdit = null;
        timeText = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Toggles between visible text and dots, swapping both the button background and the
            // logo image to match.
            case R.id.activity_regist_btn_showpsw:// 注册（显示密码）
                if (!showPassword) {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    pswLogoImage.setImageResource(R.mipmap.psw_show_bg);
                    showPswButton.setBackgroundResource(R.mipmap.psw_show);
                } else {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    showPswButton.setBackgroundResource(R.mipmap.psw_hint);
                    pswLogoImage.setImageResource(R.mipmap.psw_hint_bg);
                }
                // Moves the cursor to the end of the trimmed text after the transformation swap;
                // if the text has trailing spaces, the cursor lands before them.
                if (!TextUtils.isEmpty(pswEdit.getText().toString().trim())) {
                    pswEdit.setSelection(pswEdit.getText().toString().trim()
                            .length());
                }

                showPassword = !showPassword;

                break;

            case R.id.activity_regist_tv_safecode:// 获取安全码

                // The password is only stored here; this branch never sends it.
                password = pswEdit.getText().toString().trim();

                // 注册时需要验证手机号
                if (ValidateUtils.isMobileNumber(phoneEdit
                        .getText().toString().trim())) {
                    // Blocks sending while the last verification answer reported the number as
                    // unusable.
                    if (!phoneAvailable) {
                        ToastHelper.showShort(RegisterActivity.this, "请检查手机号是否可用或已注册");
                        break;
                    }
                    // The countdown replaces the button before the request is sent and keeps
                    // running whether or not the send succeeds.
                    timeText.setVisibility(View.VISIBLE);
                    safeCodeButton.setVisibility(View.GONE);
                    safeCodeTimer.start();

                    // 发送验证码
                    sendSafeCode(phoneEdit.getText().toString().trim());

                } else if (TextUtils
                        .isEmpty(phoneEdit.getText().toString().trim())) {
                    // Reached only for a number ValidateUtils rejects; an empty one gets this
                    // toast and any other rejected text gets the next one.
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!ValidateUtils
                        .isMobileNumber(phoneEdit.getText().toString().trim())) {
                    ToastHelper.showShort(RegisterActivity.this, "请输入正确的手机号！");
                }
                break;

            case R.id.activity_regist_tv_forget:// 忘记密码
                ActivityLauncher.openForgetPassword(RegisterActivity.this);
                break;

            case R.id.activity_regist_btn_regist:// 注册
                phoneNumber = phoneEdit.getText().toString().trim();
                password = pswEdit.getText().toString().trim();
                safeCode = safeCodeEdit.getText().toString().trim();

                // When a check fails, the toast names the first problem in this order: phone
                // empty, phone invalid, code empty, then password empty.
                if (TextUtils.isEmpty(safeCode)
                        || TextUtils.isEmpty(password)
                        || !ValidateUtils.isMobileNumber(phoneEdit
                        .getText().toString().trim())) {// 检查手机号码、密码、验证码是否为空
                    if (TextUtils
                            .isEmpty(phoneEdit.getText().toString().trim())) {
                        Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (!ValidateUtils.isMobileNumber(phoneEdit.getText()
                            .toString().trim())) {
                        ToastHelper.showShort(RegisterActivity.this, "请检查手机号码！");
                    } else if (TextUtils.isEmpty(safeCode)) {
                        ToastHelper.showShort(RegisterActivity.this, "请输入验证码！");
                    } else {
                        ToastHelper.showShort(RegisterActivity.this, "请检查密码");
                    }
                } else {
                    // 再次检查手机号可用性
                    requestVerifyPhone(phoneEdit.getText().toString().trim());
                    // requestVerifyPhone only posts a request, so this test reads phoneAvailable
                    // as the previous verification answer left it; the new answer updates the flag
                    // later.
                    if (!phoneAvailable) {
                        ToastHelper.showShort(RegisterActivity.this, "请检查手机号是否可用或已注册");
                    } else if (password.length() < 6
                            || password.length() > 30) {
                        ToastHelper.showShort(RegisterActivity.this,
                                "请输入6-30个字符的密码");
                    } else {
                        register(phoneNumber, password, safeCode);
                    }

                }
                // Records the click every time, whatever the outcome of the validation.
                StatisticsTracker.trackRegisterClick(
                        RegisterActivity.this, "注册-立即注册");
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendSafeCode(String phone) {
        // On failure, the server's msg text is shown as it was received.
        sendMsgRequest = new ProtocolSendMsg(this, phone,
                ProtocolSendMsg.PAGE_REGISTER_ACTIVITY,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onSuccess(int state, String msg, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastHelper.showLong(RegisterActivity.this, "发送成功！");

                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastHelper.showLong(RegisterActivity.this, msg);
                    }
                });
        sendMsgRequest.postRequest();
    }

    /**
     * 提交注册
     *
     * @param phone
     */
    private void register(String phone, String pwd, String code) {
        // Both callbacks close the loading dialog; on failure, the toast shows
        // registerRequest.mMSG rather than the msg parameter.
        registerRequest = new ProtocolRegister(this, phone, pwd, code,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onSuccess(int state, String msg, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastHelper.showShort(RegisterActivity.this, "注册成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastHelper.showShort(RegisterActivity.this,
                                registerRequest.mMSG);
                    }
                });
        registerRequest.postRequest();

        // The dialog opens right after the request is posted and stays until one of the callbacks
        // closes it.
        showDloLoading("注册中...");

    }

    /**
     * 更新注册按钮的状态
     */
    private void updateRegisterButton() {
        // Only the look changes: with all three trimmed fields non-empty the button gets the
        // active style, otherwise the grey one. The click listener stays attached in both cases,
        // and onClick does its own validation.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(pswEdit.getText().toString().trim())
                && !TextUtils.isEmpty(safeCodeEdit.getText().toString().trim())) {
            registButton.setTextColor(getResources().getColorStateList(R.color.login_text_black_and_white));
            registButton.setBackgroundResource(R.drawable.btn_login);
        } else {
            registButton.setBackgroundResource(R.mipmap.login_no_press);
            registButton.setTextColor(getResources().getColor(R.color.huise999999));
        }
    }

    @Override
    public String getPageName() {
        return "用户注册界面";
    }

}
