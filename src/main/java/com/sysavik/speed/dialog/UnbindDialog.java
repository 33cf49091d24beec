/*
 * Confirms the unbinding of a bound phone number (type "1") or email (any other type). It shows
 * the account masked, sends a code to the stored account, and then passes the type, the account,
 * the code and the password to UnbindConfirmListener. The dialog itself is the send button's click
 * listener. Each click disables the button and starts a 60-second UnbindTimer that shows the
 * remaining seconds. When the timer finishes it posts message 1 through UnbindHandler, and
 * updateSendButton then makes the button usable again.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolSendEmailCode;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.utils.ValidateUtils;

import java.lang.ref.WeakReference;

public class UnbindDialog extends BaseDialog implements View.OnClickListener {

	private UnbindConfirmListener confirmListener;
	private EditText etPsw,etCode;
	private String inputCode;
	private String accountType = "";
	private Button btnSendCode;
	private UnbindTimer timer = null;
	private String account;
	private TextView tvOldAccount;
	private String maskedAccount;
	private ProtocolSendMsg sendSmsProtocol;
	private ProtocolSendEmailCode sendEmailProtocol;
	private UnbindHandler handler;

	public interface UnbindConfirmListener {
		/**
		 * 解绑
		 * @param type 类型 "1" 手机, "2" 邮箱
		 * @param account 账号(手机、邮箱)
		 * @param code 验证码
		 * @param psw 密码
		 */
		void onConfirm(String type, String account, String code, String psw);
	}

	public UnbindDialog(Context context, String type, String account, UnbindConfirmListener confirmListener) {
		super(context,"");
		this.account = account;
		this.accountType = type;
		this.confirmListener = confirmListener;
		// type must not be null, because initCenterView and onClick call equals on it.
		handler = new UnbindHandler(this);
	}
	
	/**
	 * Always uses PAGE_UNBIND as the purpose, and the request result is shown only as a toast.
	 */
	private void sendSmsCode(String account) {
		sendSmsProtocol = new ProtocolSendMsg(getContext(),account, ProtocolSendMsg.PAGE_UNBIND, new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int apicode, String apidesc, String data) {
				ToastHelper.showLong(getContext(),"发送成功！");
			}

			@Override
			public void onFailure(int apicode, String apidesc) {
				ToastHelper.showLong(getContext(),apidesc);
			}
		});
		sendSmsProtocol.postRequest();
	}
	
	private void sendEmailCode(String email) {
		sendEmailProtocol = new ProtocolSendEmailCode(getContext(), email, new ProtocolBaseSign.ResponseListener() {
			
			@Override
			public void onSuccess(int apicode, String apidesc, String data) {
				ToastHelper.showLong(getContext(),"发送成功！");
			}
			
			@Override
			public void onFailure(int apicode, String apidesc) {
				ToastHelper.showLong(getContext(),apidesc);
			}
		});
		sendEmailProtocol.postRequest();
	}

	class UnbindTimer extends CountDownTimer {

		public UnbindTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// The button is restored by posting message 1, which UnbindHandler routes to
			// updateSendButton.
			timer.cancel();
			handler.sendEmptyMessage(1);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division: 45300 ms left shows "45 秒".
			btnSendCode.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	/**
	 * Only message 1 is acted on. It reverses the grey, unclickable state that onClick sets.
	 */
	public void updateSendButton(Message msg){
		switch (msg.what){
			case 1:
				btnSendCode.setText("重新获取");
				btnSendCode.setClickable(true);
				btnSendCode.setBackgroundResource(R.drawable.bg_code_red);
				btnSendCode.setTextColor(Color.parseColor("#FFFFFF"));
				break;

			default:
				break;
		}
	}

	@Override
	protected int centerViewId() {
		return R.layout.layout_dialog_personal_unbind;
	}

	@Override
	protected void initCenterView(View contentView) {

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.9);
		getWindow().setAttributes(params);

		timer = new UnbindTimer(60000, 1000);
		tvOldAccount= contentView.findViewById(R.id.dialog_personal_unbind_tv_old_account);
		etPsw = contentView.findViewById(R.id.dialog_personal_unbind_edt_psw);
		etCode = contentView.findViewById(R.id.dialog_personal_unbind_edt_code);
		btnSendCode = contentView.findViewById(R.id.dialog_personal_unbind_btn_send_code);
		if(accountType.equals("1")) {
			if(!TextUtils.isEmpty(account) && ValidateUtils.isPhone(account)) {
				// Keeps the first three characters and everything from index 7 on, so
				// "12345678901" shows as "123****8901". maskedAccount is assigned only when the
				// account passes isPhone.
				maskedAccount = account.substring(0, 3) + "****" + account.substring(7, account.length());
			}
			tvOldAccount.setText("手机号 "+maskedAccount);
			setTitleText("解绑手机号");
			etCode.setHint("手机验证码");
		}else {
			if(!TextUtils.isEmpty(account) && ValidateUtils.isEmail(account)) {
				String mailPre = account.substring(0, account.indexOf("@"));
				String maileSuf = account.substring(account.indexOf("@"), account.length());
				// A prefix "abcd" becomes "a****d" with the "@" and domain kept, and a
				// one-character prefix "a" becomes "a****a".
				maskedAccount = mailPre.substring(0, 1) + "****" + mailPre.substring(mailPre.length() - 1, mailPre.length()) + maileSuf;
			}
			tvOldAccount.setText("邮箱 "+maskedAccount);
			setTitleText("解绑邮箱");
			etCode.setHint("邮箱验证码");
		}

		btnSendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_personal_unbind_btn_send_code:
				// No input is validated, because the code always goes to the stored account: by
				// SMS for type "1", otherwise by email.
				if(accountType.equals("1")) {
					btnSendCode.setClickable(false);
					timer.start();
					sendSmsCode(account);
				}else {
					btnSendCode.setClickable(false);
					timer.start();
					sendEmailCode(account);
				}
				btnSendCode.setBackgroundColor(CommonHelper.parseColor("#e9e9e9"));
				btnSendCode.setTextColor(Color.parseColor("#888888"));
				break;

			default:
				break;
		}
	}

	@Override
	protected void onClickConfirmBtn() {
		// The password is checked before the code, and the code only has to be non-empty. Each
		// failure shows one toast and returns without calling the listener.
		inputCode = etCode.getText().toString().trim();
		if (confirmListener == null) {
			return;
		}
		if(TextUtils.isEmpty(etPsw.getText().toString().trim())) {
			ToastHelper.showShort(getContext(), "请输入密码");
			return;
		}
		
		if(TextUtils.isEmpty(inputCode)) {
			ToastHelper.showShort(getContext(), "请输入正确的验证码");
			return;
		}

		// The listener receives the full stored account, not the masked text.
		confirmListener.onConfirm(accountType, account, inputCode, etPsw.getText().toString().trim());
	}

	@Override
	protected void release() {
		if(btnSendCode != null) {
			btnSendCode.setOnClickListener(null);
			btnSendCode = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(handler != null) {
			// Drops any queued restore message, so updateSendButton does not run on the nulled
			// button.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		tvOldAccount = null;
		etPsw = null;
		etCode = null;
		sendSmsProtocol = null;
		confirmListener = null;
	}

	/**
	 * Being static, it holds no implicit reference to the dialog. The weak reference lets the
	 * dialog be collected, and a message that arrives after that is dropped.
	 */
	private static class UnbindHandler extends Handler{

		private WeakReference<UnbindDialog> ownerRef;

		@SuppressWarnings("rawtypes")
		public UnbindHandler(UnbindDialog handler) {
			ownerRef = new WeakReference<UnbindDialog>(handler);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (ownerRef == null) {
				return;
			}
			if(ownerRef.get() == null) {
				return;
			}
			ownerRef.get().updateSendButton(msg);
		}
	}
}
