/*
 * SMS-code login screen: the user enters a phone number, asks for a code, and logs in through
 * ProtocolLogin in "phone" mode with that code. Asking for a code checks the number, swaps the
 * request link for a countdown label, starts a 60-second SafeCodeTimer ticking each second and
 * posts ProtocolSendMsg. When the timer finishes it sends message 1 to TimerHandler, which holds
 * the activity only weakly and calls resetSendButton to bring the link back as a retry option. The
 * login button's style follows whether both fields are non-blank, and clearContent cancels the
 * timer and clears pending handler messages.
 */
package com.sysavik.speed.activities.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ValidateUtils;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * 手机登录
 *
 */
public class LoginPhoneActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView backView;//返回按钮
    private EditText phoneEdit;//手机号
    private EditText safeCodeEdit;//验证码
    private TextView safeCodeView;//获取验证码
    private TextView timeView;//计时器
    private TextView loginView;//登录按钮
    /**
     * Created once in initViews and restarted by each code request; cancelled and nulled in
     * clearContent.
     */
    private SafeCodeTimer safeCodeTimer = null;
    private ProtocolSendMsg sendMsgRequest;//发送短信请求
    /**
     * Trimmed phone and code captured when the login button is pressed.
     */
    private String phone;//手机
    private String safeCode;//验证码

    /**
     * Static handler with a weak reference, so a queued message does not keep a closed activity
     * reachable; clearContent also removes all its messages.
     */
    private TimerHandler handler = new TimerHandler(this);

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initTitleBar() {
        setTitleLayoutVisibility(View.GONE);
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        // The timer is cancelled before the views and handler are dropped, because onTick writes
        // to timeView and onFinish posts through handler.
        if(safeCodeTimer != null) {
            safeCodeTimer.cancel();
            safeCodeTimer = null;
        }
        if(safeCodeView != null) {
            safeCodeView.setOnClickListener(null);
            safeCodeView = null;
        }
        if(loginView != null) {
            loginView.setOnClickListener(null);
            loginView = null;
        }
        sendMsgRequest = null;
        phoneEdit = null;
        safeCodeEdit = null;
        timeView = null;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void initViews() {
        // 60000 ms in total with one tick every 1000 ms, which drives the seconds shown in
        // timeView.
        safeCodeTimer = new SafeCodeTimer(60000, 1000);
        backView = findViewById(R.id.activity_phone_login_iv_back);
        safeCodeEdit = findViewById(R.id.activity_phone_login_edt_safecode);
        safeCodeView = findViewById(R.id.activity_phone_login_tv_safecode);
        timeView = findViewById(R.id.activity_phone_login_tv_time);
        phoneEdit = findViewById(R.id.activity_phone_login_edt_phone);
        loginView = findViewById(R.id.activity_phone_login_btn_login);

        // A saved username takes priority; only when it is empty is the device number from
        // CommonHelper tried, and a blank result leaves the field empty.
        if(!TextUtils.isEmpty(UserManager.getInst().getUserName())) { //手机号带入
            phoneEdit.setText(UserManager.getInst().getUserName());
        }else{
            if(!TextUtils.isEmpty(CommonHelper.getPhoneNumber(this))) {
                phoneEdit.setText(CommonHelper.getPhoneNumber(this));
            }
        }

        safeCodeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        // Run before the watchers are attached, so prefilled text already sets the button style
        // without firing them.
        updateLoginButton();
        phoneEdit.addTextChangedListener(textWatcher);
        safeCodeEdit.addTextChangedListener(textWatcher);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public String getPageName() {
        return "手机登录";
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.activity_phone_login_tv_safecode: //获取验证码
                // The countdown starts before the request is sent and is not stopped if sending
                // fails, so the link stays hidden for the full minute either way.
                if(ValidateUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    timeView.setVisibility(View.VISIBLE);
                    safeCodeView.setVisibility(View.GONE);
                    safeCodeTimer.start();
                    sendSafeCode(phoneEdit.getText().toString().trim());
                }else{
                    ToastHelper.showShort(LoginPhoneActivity.this,"请输入正确的手机号！");
                }
                break;
            case R.id.activity_phone_login_btn_login: //登录
                // The code only needs to be non-blank, but the number must pass
                // ValidateUtils.isPhoneNumber. The branches below pick the toast in order: blank
                // number, invalid number, then missing code; e.g. a valid number with an empty
                // code reaches the last toast.
                phone = phoneEdit.getText().toString().trim();
                safeCode = safeCodeEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(safeCode) && ValidateUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    loginByPhone(phone,safeCode);
                }else if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                    Toast.makeText(LoginPhoneActivity.this,"手机号码不能为空！",Toast.LENGTH_SHORT).show();
                }else{
                    if(!ValidateUtils.isPhoneNumber(phoneEdit.getText().toString().trim())){
                        ToastHelper.showShort(LoginPhoneActivity.this,"请检查手机号码！");
                    }else{
                        ToastHelper.showShort(LoginPhoneActivity.this,"请输入验证码！");
                    }
                }
                // Tracked on every tap, whether or not a request was sent.
                StatisticsTracker.trackRegisterClick(this,"手机登录-登录按钮");
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时
     */
    class SafeCodeTimer extends CountDownTimer {
        public SafeCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Views are not touched here; message 1 goes through TimerHandler so resetSendButton
         * restores the link.
         */
        @Override
        public void onFinish() {
            safeCodeTimer.cancel();
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, e.g. 45800 ms left shows 45.
            timeView.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    /**
     * 发送验证码
     */
    private void sendSafeCode(String phone) {
        // Kept in a field and nulled in clearContent. The result only produces a toast: a fixed
        // text on success, or the message handed to onFailure.
        sendMsgRequest = new ProtocolSendMsg(this, phone, ProtocolSendMsg.PAGE_LOGIN_PHONE_ACTIVITY, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!LoginPhoneActivity.this.isFinishing()) {
                    ToastHelper.showLong(LoginPhoneActivity.this,"发送成功！");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!LoginPhoneActivity.this.isFinishing()) {
                    ToastHelper.showLong(LoginPhoneActivity.this,msg);
                }
            }

        });
        sendMsgRequest.postRequest();
    }

    // 登陆请求
    private void loginByPhone(String phone, String password) {
        // Same flow as the password login, but in "phone" mode with the SMS code passed in the
        // password slot; success marks UserManager as logging in and closes the screen.
        new ProtocolLogin(this,"phone",phone, password, new ProtocolBaseSign.ResponseListener() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                UserManager.getInst().setLogining();
                if (!LoginPhoneActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastHelper.showShort(LoginPhoneActivity.this, "登陆成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!LoginPhoneActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastHelper.showShort(LoginPhoneActivity.this, msg);
                }
            }

        }).postRequest();
        showDloLoading("正在登陆中...");
    }

    /**
     * 重新获取发送验证码
     */
    public void resetSendButton(Message mesage) {
        // Only what == 1, the value sent by SafeCodeTimer.onFinish, is handled; other messages are
        // ignored. The link text becomes a retry label and it replaces the countdown.
        switch (mesage.what) {
            case 1:
                safeCodeView.setText("重新获取");
                timeView.setVisibility(View.GONE);
                safeCodeView.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 更新登录按钮
     */
    private void updateLoginButton() {
        // Sets the style only, from non-blank trimmed text; the phone format is checked on click,
        // so e.g. "123" with any code still shows the active style.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(safeCodeEdit.getText().toString().trim())) {
            loginView.setTextColor(getResources().getColorStateList(R.color.login_text_black_and_white));
            loginView.setBackgroundResource(R.drawable.btn_login);
        } else {
            loginView.setBackgroundResource(R.mipmap.login_no_press);
            loginView.setTextColor(getResources().getColor(R.color.huise999999));
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private static class TimerHandler extends Handler{
        private WeakReference<LoginPhoneActivity> activityRef;
        public TimerHandler(LoginPhoneActivity activity) {
            activityRef = new WeakReference<LoginPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected, so the reference is checked before
            // resetSendButton is called.
            if(activityRef != null &&  activityRef.get() != null ){
                activityRef.get().resetSendButton(msg);
            }
        }
    };
}
