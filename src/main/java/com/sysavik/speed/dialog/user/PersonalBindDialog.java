/*
 * A form dialog for binding a phone number (type "1") or an email (any other type) with a password
 * and a verification code. Tapping send-code validates the account, locks the button, starts a
 * 60-second CodeCountdownTimer and requests an SMS or email code. When the timer finishes it sends
 * message 1 to WeakOwnerHandler, which calls resetSendButton to unlock the button. Confirm checks
 * the password, then the account, then the code, and passes valid input to BindSubmitListener.
 * release cancels the timer, clears the handler queue and drops the view references.
 */
package com.sysavik.speed.dialog.user;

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
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.protocol.user.ProtocolSendEmailCode;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.utils.ValidateUtils;

import java.lang.ref.WeakReference;

/**
 * 本类描述:手机绑定或邮箱绑定
 */
public class PersonalBindDialog extends BaseDialog {

	// 1为手机绑定， 2为邮箱绑定
	private String bindType = "";
	// 获取验证码按钮
	private Button sendCodeButton;
	// 计时器
	private CodeCountdownTimer countdownTimer = null;
	// 密码
	private EditText passwordEdit;
	// 手机号 或 邮箱
	private EditText accountEdit;
	// 验证码
	private EditText codeEdit;
	// 提示
	private TextView promptView;
	// 提交监听
	private BindSubmitListener listener;

	// 请求类
	private ProtocolSendMsg sendMsgRequest;
	// 处理器
	private WeakOwnerHandler handler;

	/**
	 * @param type
	 *            1为手机绑定， 2为邮箱绑定
	 */
	public PersonalBindDialog(Context context, String type,
			BindSubmitListener listener) {
		super(context, "");
		this.bindType = type;
		this.listener = listener;
		// The handler is created in the constructor, so it exists before any countdown can finish
		// and post to it.
		handler = new WeakOwnerHandler(this);

		ActivityDestroyManager.getInstance().register(context, this);
	}

	/** 发送短信验证码 */
	private void sendPhoneCode(String phoneNumber) {
		// Only the latest SMS request is kept in a field. The email request is not stored.
		sendMsgRequest = new ProtocolSendMsg(getContext(), phoneNumber,
				ProtocolSendMsg.PAGE_BIND,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int statusCode, String message,
							String data) {
						ToastHelper.showLong(getContext(), "发送成功！");
					}

					@Override
					public void onFailure(int statusCode, String message) {
						// A failed send only toasts the server message. The countdown keeps
						// running, so the button stays locked until it finishes.
						ToastHelper.showLong(getContext(), message);
					}
				});
		sendMsgRequest.postRequest();
	}

	/** 发送邮箱验证码 */
	private void sendEmailCode(String email) {
		new ProtocolSendEmailCode(getContext(), email, new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int statusCode, String message, String data) {
				ToastHelper.showLong(getContext(), "发送成功！");
			}

			@Override
			public void onFailure(int statusCode, String message) {
				ToastHelper.showLong(getContext(), message);
			}
		}).postRequest();
	}

	@Override
	protected int centerViewId() {
		return R.layout.layout_dialog_personal_bind;
	}

	@Override
	protected void initCenterView(View centerView) {
		setCancelText("取消");
		setConfirmText("确定");
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.9);
		getWindow().setAttributes(layoutParams);
		// A 60000 ms total with 1000 ms ticks gives a 60-second countdown that updates the label
		// about once per second.
		countdownTimer = new CodeCountdownTimer(60000, 1000);
		passwordEdit = centerView
				.findViewById(R.id.dialog_personal_bind_edt_psw);
		codeEdit = centerView
				.findViewById(R.id.dialog_personal_bind_edt_code);
		sendCodeButton = centerView
				.findViewById(R.id.dialog_personal_bind_btn_send_code);
		accountEdit = centerView
				.findViewById(R.id.dialog_personal_bind_edt_account);
		promptView = centerView
				.findViewById(R.id.layout_dialog_personal_bind_prompt);

		// Only "1" selects phone mode. Any other value, including "2", takes the email branch. A
		// null type would fail here.
		if (bindType.equals("1")) {
			setTitleText("手机号绑定");
			accountEdit.setHint("请输入手机号码");
			accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			// Phone input is capped at 11 characters by the length filter.
			accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
		} else {
			setTitleText("邮箱绑定");
			accountEdit.setHint("请输入邮箱");
		}

		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检测手机号 或 邮箱是否合法
				if (bindType.equals("1")) {
					// 如果为手机绑定
					if (ValidateUtils.isPhoneNumber(accountEdit.getText().toString()
							.trim())) {
						// 按钮不可再次点击
						sendCodeButton.setClickable(false);
						// The button is locked and the timer started before the request is sent.
						// The lock therefore holds while the request is pending and also if the
						// request fails.
						countdownTimer.start();
						sendCodeButton.setBackgroundColor(CommonHelper
								.parseColor("#e9e9e9"));
						sendCodeButton.setTextColor(Color.parseColor("#888888"));

						sendPhoneCode(accountEdit.getText().toString().trim());

					} else {
						ToastHelper.showShort(getContext(), "请输入正确的手机号");
					}
				} else {
					if (ValidateUtils.isEmail(accountEdit.getText().toString()
							.trim())) {
						// 按钮不可再次点击
						sendCodeButton.setClickable(false);
						countdownTimer.start();
						sendCodeButton.setBackgroundColor(CommonHelper
								.parseColor("#e9e9e9"));
						sendCodeButton.setTextColor(Color.parseColor("#888888"));

						sendEmailCode(accountEdit.getText().toString().trim());

					} else {
						ToastHelper.showShort(getContext(), "请输入正确的邮箱");
					}
				}
			}

		});
	}

	/** 计时器 */
	class CodeCountdownTimer extends CountDownTimer {

		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The reset goes through the handler as message 1, which is the only code
			// resetSendButton acts on.
			countdownTimer.cancel();
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 显示秒数
			sendCodeButton.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	/** 处理器 */
	private static class WeakOwnerHandler extends Handler {

		/**
		 * The handler holds the dialog through a weak reference. Once the dialog has been
		 * collected, any queued message is ignored.
		 */
		private WeakReference<PersonalBindDialog> owner;

		public WeakOwnerHandler(PersonalBindDialog owner) {
			this.owner = new WeakReference<PersonalBindDialog>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (owner != null && owner.get() != null) {
				owner.get().resetSendButton(msg);
			}
		}
	}

	/** 重置获取验证码按钮 */
	public void resetSendButton(Message msg) {
		// Only what == 1 is handled; other message codes do nothing.
		switch (msg.what) {
		case 1:
			// 重新获取按钮恢复可点击
			sendCodeButton.setText("重新获取");
			sendCodeButton.setClickable(true);
			sendCodeButton
					.setBackgroundResource(R.drawable.bg_code_red);
			sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		}

	}

	@Override
	protected void onClickConfirmBtn() {
		String code = codeEdit.getText().toString().trim();
		String account = accountEdit.getText().toString().trim();
		// With no listener, nothing is checked and no toast is shown.
		if (listener != null) {
			if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				// The account passes if it matches either the phone or the email pattern, whatever
				// bindType is.
				if (TextUtils.isEmpty(code)
						|| (!ValidateUtils.isPhoneNumber(account) && !ValidateUtils
								.isEmail(account))) {
					// An invalid account is reported before an empty code. The toast text depends
					// on bindType, and a type other than "1" or "2" shows no toast.
					if (!ValidateUtils.isPhoneNumber(account)
							&& !ValidateUtils.isEmail(account)) {
						if (bindType.equals("2")) {
							ToastHelper.showShort(getContext(), "请输入正确的邮箱");
						}
						if (bindType.equals("1")) {
							ToastHelper.showShort(getContext(), "请输入正确的手机号");
						}
					} else {
						ToastHelper.showShort(getContext(), "请输入正确的验证码");
					}
					return;
				} else {
					// The password is passed trimmed. This dialog does not dismiss itself, so the
					// submit callback decides when to close it.
					listener.onSubmit(bindType, account, code, passwordEdit
							.getText().toString().trim());
				}
			} else {
				ToastHelper.showShort(getContext(), "请输入密码");
			}
		}

	}

	@Override
	protected void release() {
		if (sendCodeButton != null) {
			sendCodeButton.setOnClickListener(null);
			sendCodeButton = null;
		}
		// The timer is cancelled before the handler is cleared, so onFinish cannot later post to a
		// null handler.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		passwordEdit = null;
		codeEdit = null;
		accountEdit = null;
		// release also clears the base dialog's title view reference.
		mTvTitle = null;
		sendMsgRequest = null;

		listener = null;
	}

	public interface BindSubmitListener {
		/**
		 * @param type
		 *            1为手机绑定, 2为邮箱绑定
		 */
		public void onSubmit(String type, String account, String code,
				String psw);
	}
}
