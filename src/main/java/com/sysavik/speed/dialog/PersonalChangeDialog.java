/*
 * Collects a new phone number (type "1") or email (any other type), codes for the old and the new
 * account, and a password, then hands them to ChangeConfirmListener. Each of the two send buttons
 * requests a code by SMS (ProtocolSendMsg) or email (ProtocolSendEmailCode), and the request
 * result is shown as a toast. Each button then starts its own 60-second SendCodeTimer, which shows
 * the remaining seconds on the button. When the timer finishes it posts a message through
 * SendCodeHandler, and updateSendButton makes the button usable again. initCenterView must run
 * before any click or confirm, because it finds the views and creates both timers.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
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

@SuppressWarnings("unchecked")
public class PersonalChangeDialog extends BaseDialog {

	/**
	 * These tags tell a SendCodeTimer whether it drives the new-account button or the old-account
	 * button.
	 */
	private final String TYPE_OLD = "type_old";
	private final String TYPE_NEW = "type_new";
	
	private ChangeConfirmListener confirmListener;
	private SendCodeHandler handler;
	private SendCodeTimer newTimer = null;
	private SendCodeTimer oldTimer = null;
	private Context context;
	private EditText etAccount, etCode, etCodeOld, etPsw;
	private Button btnSendCode, btnSendCodeOld;
	private String account, inputCode, inputCodeOld, inputAccount;
	private String accountType = "";
	private TextView tvOldAccount;
	private ProtocolSendMsg sendSmsProtocol;
	private ProtocolSendEmailCode sendEmailProtocol;
	/**
	 * Used only for display. It is assigned only when the stored account passes the phone or email
	 * check.
	 */
	private String maskedAccount;

	public interface ChangeConfirmListener {
		/**
		 * 更换绑定
		 * @param type 类型 "1" 手机, "2" 邮箱
		 * @param oldAccount 旧账号(手机、邮箱)
		 * @param oldCode 旧手机号的验证码/邮箱号验证码
		 * @param newAccount 新账号(手机、邮箱)
		 * @param newCode 新手机号的验证码/新邮箱号验证码
		 * @param psw 密码
		 */
		void onConfirm(String type, String oldAccount, String oldCode, 
				String newAccount, String newCode, String psw);
	}

	public interface BindSubmitListener {
		/**
		 * 通过已绑定的手机号绑定邮箱（PhoneEmailBindDialog 第一个和最后一个参数传 null）
		 * @param type 类型
		 * @param phone 已绑定的手机号
		 * @param email 要绑定的邮箱
		 * @param phoneCode 手机验证码
		 * @param emailCode 邮箱验证码
		 * @param psw 密码
		 */
		void onSubmit(String type, String phone, String email,
				String phoneCode, String emailCode, String psw);
	}

	/**
	 * type must not be null, because initCenterView and the click handlers call equals on it. The
	 * handler is created here, before either timer can finish.
	 */
	public PersonalChangeDialog(Context context, String type, String account, ChangeConfirmListener confirmListener) {
		super(context, "");
		this.context = context;
		this.account = account;
		this.accountType = type;
		this.confirmListener = confirmListener;
		handler = new SendCodeHandler(this);
	}

	private void sendEmailCode(String email) {
		sendEmailProtocol = new ProtocolSendEmailCode(context, email, new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int apicode, String apidesc, String data) {
				ToastHelper.showLong(context,"发送成功！");
			}

			@Override
			public void onFailure(int apicode, String apidesc) {
				ToastHelper.showLong(context,apidesc);
			}
		});
		sendEmailProtocol.postRequest();
	}
	
	/**
	 * type picks the server-side purpose: PAGE_CHANGE for the new number and PAGE_OLD for the
	 * bound one. Either outcome ends in a long toast, and the countdown is not touched.
	 */
	private void sendSmsCode(String account, int type) {
		sendSmsProtocol = new ProtocolSendMsg(context, account, type, new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int apicode, String apidesc, String data) {
				ToastHelper.showLong(context,"发送成功！");
			}

			@Override
			public void onFailure(int apicode, String apidesc) {
				ToastHelper.showLong(context,apidesc);
			}
		});
		sendSmsProtocol.postRequest();
	}

	/**
	 * Any tag other than TYPE_NEW is treated as the old-account timer.
	 */
	class SendCodeTimer extends CountDownTimer {
		
		private String timerType;
		
		public SendCodeTimer(long millisInFuture, long countDownInterval, String type) {
			super(millisInFuture, countDownInterval);
			timerType = type;
		}

		public void onFinish() {
			// The button is not restored here. Instead a message goes through the handler, and
			// SendCodeHandler passes it to updateSendButton.
			if(timerType.equals(TYPE_NEW)) {
				newTimer.cancel();
				handler.sendEmptyMessage(SendCodeHandler.TYPE_TEXT_NEW);
			}else {
				oldTimer.cancel();
				handler.sendEmptyMessage(SendCodeHandler.TYPE_TEXT_OLD);
			}
		}

		public void onTick(long millisUntilFinished) {
			if(timerType.equals(TYPE_NEW)) {
				// Integer division drops the remainder, so 45300 ms left shows "45 秒".
				btnSendCode.setText(millisUntilFinished / 1000 + " 秒");
			}else {
				btnSendCodeOld.setText(millisUntilFinished / 1000 + " 秒");
			}
		}
	}

	/**
	 * Undoes the disabled state set by a send click: the button becomes clickable again, with a
	 * red background, white text and the retry label. Any other message code is ignored.
	 */
	public void updateSendButton(android.os.Message msg){
		switch (msg.what){
			case SendCodeHandler.TYPE_TEXT_NEW:
				btnSendCode.setText("重新获取");
				btnSendCode.setClickable(true);
				btnSendCode.setBackgroundResource(R.drawable.bg_code_red);
				btnSendCode.setTextColor(Color.parseColor("#FFFFFF"));
				break;

			case SendCodeHandler.TYPE_TEXT_OLD:
				btnSendCodeOld.setText("重新获取");
				btnSendCodeOld.setClickable(true);
				btnSendCodeOld.setBackgroundResource(R.drawable.bg_code_red);
				btnSendCodeOld.setTextColor(Color.parseColor("#FFFFFF"));
				break;

			default:
				break;
		}
	}

	@Override
	protected int centerViewId() {
		return R.layout.layout_dialog_personal_change;
	}

	@Override
	protected void initCenterView(View contentView) {
		setCancelText("取消");
		setConfirmText("确定");
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 90% of the screen width, so a 1080 px screen gives a 972 px dialog.
		params.width = (int) (DensityUtils.getScreenWidth(context) * 0.9);
		getWindow().setAttributes(params);

		newTimer = new SendCodeTimer(60000, 1000, TYPE_NEW);
		oldTimer = new SendCodeTimer(60000, 1000, TYPE_OLD);

		tvOldAccount = contentView.findViewById(R.id.dialog_personal_change_tv_old_account);
		etPsw = contentView.findViewById(R.id.dialog_personal_change_edt_psw);
		etAccount = contentView.findViewById(R.id.dialog_personal_change_edt_account);
		etCode = contentView.findViewById(R.id.dialog_personal_change_edt_code);
		btnSendCode = contentView.findViewById(R.id.dialog_personal_change_btn_send_code);

		etCodeOld = contentView.findViewById(R.id.dialog_personal_change_edt_code_old);
		btnSendCodeOld = contentView.findViewById(R.id.dialog_personal_change_btn_send_code_old);

		if(accountType.equals("1")) {
			if(!TextUtils.isEmpty(account) && ValidateUtils.isPhone(account)) {
				// Keeps the first three characters and everything from index 7 on, so
				// "12345678901" shows as "123****8901".
				maskedAccount = account.substring(0, 3) + "****" + account.substring(7, account.length());
			}
			tvOldAccount.setText("手机号："+maskedAccount);
			setTitleText("手机号更换");
			etAccount.setHint("请输入新手机号码");
			etAccount.setInputType(InputType.TYPE_CLASS_PHONE);
			InputFilter[] filters1 = { new InputFilter.LengthFilter(11) };//限制输入长度
			etAccount.setFilters(filters1);
		}else {//邮箱
			if(!TextUtils.isEmpty(account) && ValidateUtils.isEmail(account)) {
				String mailPre = account.substring(0, account.indexOf("@"));
				String maileSuf = account.substring(account.indexOf("@"), account.length());
				// The part before "@" is reduced to its first and last character around four
				// asterisks, and the "@" and domain stay whole. A prefix "abcd" becomes "a****d",
				// and a one-character prefix "a" becomes "a****a".
				maskedAccount = mailPre.substring(0, 1) + "****" + mailPre.substring(mailPre.length() - 1, mailPre.length()) + maileSuf;
			}
			tvOldAccount.setText("邮箱："+maskedAccount);
			setTitleText("邮箱更换");
			etAccount.setHint("请输入新邮箱");
		}
		btnSendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new account is validated first, so a bad entry leaves the button clickable
				// and the timer idle. On success the button is greyed and disabled until
				// newTimer's restore message arrives.
				if(accountType.equals("1")) {
					if(!ValidateUtils.isPhone(etAccount.getText().toString().trim())) {
						ToastHelper.showShort(context, "请输入正确的手机号");
						return;
					}else {
						btnSendCode.setClickable(false);
						newTimer.start();
						btnSendCode.setBackgroundColor(CommonHelper.parseColor("#e9e9e9"));
						btnSendCode.setTextColor(Color.parseColor("#888888"));
						sendSmsCode(etAccount.getText().toString().trim(), ProtocolSendMsg.PAGE_CHANGE);
					}
				}else {//邮箱
					if(!ValidateUtils.isEmail(etAccount.getText().toString().trim())) {
						ToastHelper.showShort(context, "请输入正确的邮箱");
						return;
					}else {
						btnSendCode.setClickable(false);
						newTimer.start();
						btnSendCode.setBackgroundColor(CommonHelper.parseColor("#e9e9e9"));
						btnSendCode.setTextColor(Color.parseColor("#888888"));
						sendEmailCode(etAccount.getText().toString().trim());
					}
				}
			}
		});
		
		btnSendCodeOld.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No validation happens here, because the code goes to the stored old account: by
				// SMS with PAGE_OLD for type "1", otherwise by email.
				btnSendCodeOld.setClickable(false);
				oldTimer.start();
				btnSendCodeOld.setBackgroundColor(CommonHelper.parseColor("#e9e9e9"));
				btnSendCodeOld.setTextColor(Color.parseColor("#888888"));
				if(accountType.equals("1"))
					sendSmsCode(account, ProtocolSendMsg.PAGE_OLD);
				else
					sendEmailCode(account);
			}
		});
	}

	@Override
	protected void onClickConfirmBtn() {
		// The inputs are read into fields before the listener check. The checks then run in order:
		// password, then account, then both codes. The first failure shows one toast and returns
		// without calling the listener.
		inputCode = etCode.getText().toString().trim();
		inputCodeOld = etCodeOld.getText().toString().trim();
		inputAccount = etAccount.getText().toString().trim();
		if (confirmListener == null) {
			return;
		}
		
		if(TextUtils.isEmpty(etPsw.getText().toString().trim())) {
			ToastHelper.showShort(context, "请输入密码");
			return;
		}
		
		// The new account must pass isPhone for type "1" and isEmail for any other type. When both
		// the account and a code fail, the account message takes priority.
		boolean accountValid = accountType.equals("1") ? ValidateUtils.isPhone(inputAccount) : ValidateUtils.isEmail(inputAccount);
		if (TextUtils.isEmpty(inputCode) || TextUtils.isEmpty(inputCodeOld) || !accountValid) {
			if(!accountValid) {
				if(accountType.equals("2")) {
					ToastHelper.showShort(context, "请输入正确的邮箱");
				}
				if(accountType.equals("1")) {
					ToastHelper.showShort(context, "请输入正确的手机号");
				}
			}else {
				ToastHelper.showShort(context, "请输入正确的验证码");
			}
			return;
		}
		// The listener gets the full stored old account, not the masked text, along with the
		// trimmed password.
		confirmListener.onConfirm(accountType, account, inputCodeOld, inputAccount, inputCode, etPsw.getText().toString().trim());
	}

	@Override
	protected void release() {
		if(btnSendCode != null) {
			btnSendCode.setOnClickListener(null);
			btnSendCode = null;
		}
		if (newTimer != null) {
			// Cancelling stops further onTick and onFinish calls, so neither timer touches the
			// views nulled below.
			newTimer.cancel();
			newTimer = null;
		}
		if(oldTimer != null) {
			oldTimer.cancel();
			oldTimer = null;
		}
		if(handler != null) {
			// Removes every queued message, so a restore posted by a finished timer is not
			// delivered after release.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		tvOldAccount = null;
		etPsw = null;
		etCode = null;
		mTvTitle = null;
		sendSmsProtocol = null;
		confirmListener = null;
	}
	
	/**
	 * Being static, it carries no implicit reference to the dialog. The WeakReference lets the
	 * dialog be collected while messages wait, and handleMessage drops a message once the dialog
	 * is gone.
	 */
	private static class SendCodeHandler extends Handler{
		
		// 新账号发送短信
		public static final int TYPE_TEXT_NEW = 1;
		//老账号发送短信
		public static final int TYPE_TEXT_OLD = 2;
		
		private WeakReference<PersonalChangeDialog> ownerRef;

		@SuppressWarnings("rawtypes")
		public SendCodeHandler(PersonalChangeDialog handler) {
			ownerRef = new WeakReference<PersonalChangeDialog>(handler);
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
