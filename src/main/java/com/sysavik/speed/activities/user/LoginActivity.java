/*
 * Account-and-password login screen: it prefills the fields from UserManager, keeps the login
 * button's look in step with whether both fields hold non-blank text, and sends a ProtocolLogin
 * request in "normal" mode when the button is tapped. A loading dialog is shown right after the
 * request is posted and closed by either callback; on success UserManager is told a login is under
 * way and the screen finishes. The activity registers itself with StateObserver and UserManager in
 * initViews and unregisters in clearContent, so an onEvent callback can start a login with given
 * credentials and onLogined closes the screen. Other links open registration, password recovery or
 * SMS-code login, or switch the password between masked and plain text.
 */
package com.sysavik.speed.activities.user;

import android.content.Intent;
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

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.StateObserver;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener,
                                                                UserManager.LoginListener,StateObserver.StateListener {

    private EditText phoneEdit;// 手机号
    private EditText pswEdit;// 密码
    private TextView loginView;// 登陆按钮
    private TextView forgetView;// 忘记密码
    private TextView phoneLoginView;// 使用手机登陆
    private TextView registView;  //快速注册
    private Button showPswButton;// 明文显示密码
    /**
     * Starts false to match the masked input; read at the top of the show-password branch to
     * choose which way to switch, then flipped at the end of that branch.
     */
    private boolean pswVisible = false; //密码是否明文显示
    /**
     * Icon beside the password field whose image is swapped together with the show-password
     * button.
     */
    private ImageView pswLogoView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitleBar() {
        // The shared title bar from the base class is hidden on this screen.
        setTitleLayoutVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.activity_login_edt_phone);
        pswEdit = findViewById(R.id.activity_login_edt_psw);
        forgetView = findViewById(R.id.activity_login_tv_forget);
        loginView = findViewById(R.id.activity_login_tv_login);
        showPswButton = findViewById(R.id.activity_login_btn_showpsw);
        phoneLoginView = findViewById(R.id.activity_login_tv_phone_login);
        registView = findViewById(R.id.activity_login_tv_regist);
        pswLogoView = findViewById(R.id.activity_login_iv_psw_logo);
        // Both fields are prefilled only when UserManager allows auto login and the saved login
        // type is "normal"; in every other case only a non-empty saved username is carried over
        // and the password stays blank.
        if(UserManager.getInst().canAutoLogin() && "normal".equals(UserManager.getInst().getLoginType())) {
            phoneEdit.setText(UserManager.getInst().getUserName());
            pswEdit.setText(UserManager.getInst().getPassword());
        }else{
            if(!TextUtils.isEmpty(UserManager.getInst().getUserName())) {
                phoneEdit.setText(UserManager.getInst().getUserName());
            }
        }

        registView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        showPswButton.setOnClickListener(this);

        // Registered here and removed in clearContent; the two pairs must stay matched or the
        // observer and manager keep a reference to a closed screen.
        StateObserver.getInstance().addListener(this);

        UserManager.getInst().addLoginListener(this);
        // Run once before the watchers are attached, so prefilled text already sets the button
        // style.
        updateLoginButton();

        // Watchers are added after the setText calls above, so prefilling does not trigger them;
        // updateLoginButton was already run by hand.
        phoneEdit.addTextChangedListener(textWatcher);
        pswEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public String getPageName() {
        return "登入";
    }

    // 登陆请求
    private void doLogin(String loginMode, String username, String password) {
        // Both callbacks skip UI work once the activity is finishing, so a late response neither
        // closes the dialog nor shows a toast on a closing screen.
        new ProtocolLogin(this,loginMode,username, password, new ProtocolBaseSign.ResponseListener() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                // Runs even when the screen is already finishing, so UserManager's state moves to
                // logging-in regardless of the UI.
                UserManager.getInst().setLogining();
                if (!LoginActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastHelper.showShort(LoginActivity.this, "登陆成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!LoginActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastHelper.showShort(LoginActivity.this, msg);
                }
            }

        }).postRequest();
        showDloLoading("正在登陆中...");
    }

    /**
     * 更新登录按钮
     */
    private void updateLoginButton() {
        // Both fields are trimmed, so a field holding only spaces counts as empty; e.g. phone
        // "138" with password "  " gives the grey style. The button stays clickable either way,
        // because onClick does its own checks.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
            && !TextUtils.isEmpty(pswEdit.getText().toString().trim())) {
            loginView.setTextColor(getResources().getColorStateList(R.color.login_text_black_and_white));
            loginView.setBackgroundResource(R.drawable.btn_login);
        } else {
            loginView.setBackgroundResource(R.mipmap.login_no_press);
            loginView.setTextColor(getResources().getColor(R.color.huise999999));
        }
    }

    @Override
    protected void clearContent() {
        // Undoes the setup in initViews: listener registrations are removed first, then click
        // listeners and view references are dropped, so no code may touch these views after this
        // runs.
        super.clearContent();
        StateObserver.getInstance().removeListener(this);
        UserManager.getInst().removeLoginListener(this);
        phoneEdit = null;
        pswEdit = null;
        if(forgetView != null) {
            forgetView.setOnClickListener(null);
            forgetView = null;
        }
        if(loginView != null) {
            loginView.setOnClickListener(null);
            loginView = null;
        }
        if(phoneLoginView != null) {
            phoneLoginView.setOnClickListener(null);
            phoneLoginView = null;
        }
        if(showPswButton != null) {
            showPswButton.setOnClickListener(null);
            showPswButton = null;
        }
        if(registView != null) {
            registView.setOnClickListener(null);
            registView = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_tv_regist:  //注册
                ActivityLauncher.openRegister(this);
                StatisticsTracker.trackRegisterClick(this,"登录-快速注册");
                break;
            case R.id.activity_login_tv_forget:  //忘记密码
                Intent intent = new Intent(this,ForgetPswActivity.class);
                startActivity(intent);
                StatisticsTracker.trackRegisterClick(this,"登录-忘记密码");
                break;
            case R.id.activity_login_tv_login: //登录按钮
                // Trimmed values are used both for the check and the request. The order of tests
                // decides the toast: with both blank the username prompt wins. The click is
                // tracked whatever the outcome.
                String username = phoneEdit.getText().toString().trim();
                String psw = pswEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(psw)) {
                    doLogin("normal",username, psw);
                }else if(TextUtils.isEmpty(username)){
                    ToastHelper.showShort(this,"请填写用户名");
                }else{
                    ToastHelper.showShort(this,"请输入密码");
                }
                StatisticsTracker.trackRegisterClick(this,"登录-马上登录");
                break;
            case R.id.activity_login_btn_showpsw: // 显示密码
                if (!pswVisible) {
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod in the other branch masks them again.
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPswButton.setBackgroundResource(R.mipmap.psw_show);
                    pswLogoView.setImageResource(R.mipmap.psw_show_bg);
                } else {
                    showPswButton.setBackgroundResource(R.mipmap.psw_hint);
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswLogoView.setImageResource(R.mipmap.psw_hint_bg);
                }
                // After the transformation changes, the cursor is put at the end of the text; the
                // length is of the trimmed text, so for "abc  " it lands at 3, not 5.
                if(!TextUtils.isEmpty(pswEdit.getText().toString().trim())) {
                    pswEdit.setSelection(pswEdit.getText().toString().trim().length());
                }
                pswVisible = !pswVisible;
                break;
            case R.id.activity_login_tv_phone_login: //以手机方式登录
                ActivityLauncher.openLoginPhone(this);
                StatisticsTracker.trackRegisterClick(this,"登录-手机登录");
                break;
            default:
                break;
        }
    }

    /**
     * Only onTextChanged does work: any edit in either field re-evaluates the button style through
     * updateLoginButton.
     */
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

    @Override
    public void onEvent(String userName, String password) {
        // StateObserver callback that logs in with the given credentials in "normal" mode, with
        // the same dialog, toasts and finish as a button login.
        doLogin("normal",userName, password);
    }

    @Override
    public void onLogined() {
        // UserManager reports a completed login, so the screen closes; the failure, in-progress
        // and begin events below are left empty.
        finish();
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onBegin() {

    }

}
