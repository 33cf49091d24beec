/*
 * Dialog for binding an email to an account whose phone number is already known: it shows the
 * phone with its middle digits masked, sends an SMS code to that phone and a code to a typed
 * email, and passes phone, email and both codes to the submit listener on confirm. Each send
 * button starts its own 60-second CodeCountDownTimer, which writes the remaining seconds on the
 * button. When a timer finishes it posts message 1 (phone) or 2 (email) to a WeakHandler, and the
 * handler calls resetCodeButton to make the button usable again. The timers and views are set up
 * in initCenterView, so the click and tick code depends on that having run, and release cancels
 * both timers.
 */
package com.sysavik.speed.dialog.user;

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
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.dialog.PersonalChangeDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolSendEmailCode;
import com.sysavik.speed.protocol.user.ProtocolSendMsg;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ValidateUtils;
import com.sysavik.speed.utils.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * 手机号和邮箱绑定对话框
 */
public class PhoneEmailBindDialog extends BaseDialog implements
		View.OnClickListener {
	private TextView phoneAccountText;// 手机号的text
	private EditText phoneCodeEdit;// 手机验证码editeditText
	private Button sendPhoneCodeButton;// 发送手机验证码的button
	private EditText emailCodeEdit;// 邮箱验证码的editeditText
	private Button sendEmailCodeButton;// 发送邮箱验证码的button
	private EditText emailEdit;// 邮箱账号的editeditText

	private Context context;
	/**
	 * Holds the dialog only through a weak reference, so a late timer message cannot keep a closed
	 * dialog alive.
	 */
	private WeakHandler handler;// 处理消息的handler
	private String phone;// 手机号
	/**
	 * Stays null unless the phone passes isMobileNumber, and the label then shows an empty number.
	 */
	private String maskedPhone;// 中间四位打码的手机号
	private String code;// 手机验证码
	private String email;// 邮箱账号
	private String emailCode;// 邮箱验证码
	private PersonalChangeDialog.BindSubmitListener submitListener;// 提交按钮的回调
	private ProtocolSendMsg sendSmsProtocol;
	private ProtocolSendEmailCode sendEmailCodeProtocol;

	/**
	 * Passed to CodeCountDownTimer so it knows which button to drive. Any other tag, including
	 * emailType, is treated as the email case.
	 */
	private final String phoneType = "type_phone";// 手机情况
	private final String emailType = "type_email";// 邮箱情况

	private CodeCountDownTimer phoneTimer = null;// 手机倒计时
	private CodeCountDownTimer emailTimer = null;// 邮箱倒计时

	public PhoneEmailBindDialog(Context context, String phone,
			PersonalChangeDialog.BindSubmitListener submitListener) {
		super(context, phone);
		this.context = context;
		this.phone = phone;
		this.submitListener = submitListener;
		handler = new WeakHandler(this);
	}

	@Override
	protected void release() {
		// Cancelling here stops tick and finish callbacks from touching the buttons after release.
		// The null checks cover a release that happens before initCenterView has created the
		// timers.
		if (phoneTimer != null) {
			phoneTimer.cancel();
		}
		if (emailTimer != null) {
			emailTimer.cancel();
		}
	}

	/**
	 * 获取邮件验证码
	 * 
	 * @param email
	 *            邮箱地址
	 */
	private void sendEmailCode(String email) {
		// The response body is ignored. On failure only the server message is toasted, and the
		// countdown started in onClick keeps running.
		sendEmailCodeProtocol = new ProtocolSendEmailCode(context, email,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int code, String msg, String result) {
						ToastHelper.showLong(context, "发送成功！");
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastHelper.showLong(context, msg);
					}
				});
		sendEmailCodeProtocol.postRequest();
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param type
	 *            验证码类型
	 */
	private void sendSmsCode(String phone, int type) {
		// The code type comes from the caller; onClick passes ProtocolSendMsg.PAGE_OLD.
		sendSmsProtocol = new ProtocolSendMsg(context, phone, type,
				new ProtocolBaseSign.ResponseListener() {
					@Override
					public void onSuccess(int code, String msg, String result) {
						ToastHelper.showLong(context, "发送成功！");
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastHelper.showLong(context, msg);
					}
				});
		sendSmsProtocol.postRequest();
	}

	/**
	 * 倒计时结束后恢复发送验证码按钮
	 * 
	 * @param msg
	 */
	public void resetCodeButton(Message msg) {
		// The what values match the ones sent from CodeCountDownTimer.onFinish: 1 for phone, 2 for
		// email. Each branch undoes the grey, non-clickable state that onClick applied.
		switch (msg.what) {
		case 1:
			sendPhoneCodeButton.setText("重新获取");
			sendPhoneCodeButton.setClickable(true);
			sendPhoneCodeButton.setBackgroundResource(R.drawable.bg_code_red);
			sendPhoneCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 2:
			sendEmailCodeButton.setText("重新获取");
			sendEmailCodeButton.setClickable(true);
			sendEmailCodeButton.setBackgroundResource(R.drawable.bg_code_red);
			sendEmailCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		default:
			break;
		}
	}

	/**
	 * 内部类倒计时
	 */
	class CodeCountDownTimer extends CountDownTimer {
		private String type;

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval,
				String type) {
			super(millisInFuture, countDownInterval);
			this.type = type;
		}

		@Override
		public void onFinish() {
			// The button is not reset directly here; the reset goes through the handler message,
			// which becomes a no-op once the dialog has been collected.
			if (type.equals(phoneType)) {
				phoneTimer.cancel();
				handler.sendEmptyMessage(1);
			} else {
				emailTimer.cancel();
				handler.sendEmptyMessage(2);

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (type.equals(phoneType)) {
				// Integer division truncates, so with 60000 ms and 1000 ms ticks a first callback
				// of about 59990 ms shows "59 秒".
				sendPhoneCodeButton.setText(millisUntilFinished / 1000 + " 秒");
			} else {
				sendEmailCodeButton.setText(millisUntilFinished / 1000 + " 秒");
			}
		}

	}

	@Override
	protected int centerViewId() {
		return R.layout.layout_dialog_phone_and_email_bind;
	}

	@Override
	protected void initCenterView(View view) {
		setCancelText("取消");
		setConfirmText("确定");

		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Makes the dialog 90% of the screen width, so a 1080 px wide screen gives 972 px.
		attributes.width = (int) (DensityUtils.getScreenWidth(context) * 0.90);
		getWindow().setAttributes(attributes);
		// Each timer is created once per view setup and then restarted by start() on every send:
		// 60 s in total, one tick per second.
		phoneTimer = new CodeCountDownTimer(60 * 1000, 1 * 1000, phoneType);
		emailTimer = new CodeCountDownTimer(60 * 1000, 1 * 1000, emailType);

		phoneAccountText = findViewById(R.id.layout_dialog_phone_and_email_bind_tv_phone_account);
		phoneCodeEdit = findViewById(R.id.layout_dialog_phone_and_email_bind_edt_code_phone);
		sendPhoneCodeButton = findViewById(R.id.layout_dialog_phone_and_email_bind_btn_send_code_phone);
		emailEdit = findViewById(R.id.layout_dialog_phone_and_email_bind_edt_email_account);
		emailCodeEdit = findViewById(R.id.layout_dialog_phone_and_email_bind_edt_code_emali);
		sendEmailCodeButton = findViewById(R.id.layout_dialog_phone_and_email_bind_btn_send_code_email);

		if (ValidateUtils.isMobileNumber(phone)) {
			// Keeps the first 3 and last 4 digits, so 13812345678 becomes 138****5678. The
			// isMobileNumber check comes first so the string is long enough for substring(7).
			maskedPhone = phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length());
		}
		phoneAccountText.setText("手机号：" + (maskedPhone != null ? maskedPhone : ""));
		setTitleText("邮箱绑定");
		sendPhoneCodeButton.setOnClickListener(this);
		sendEmailCodeButton.setOnClickListener(this);

	}

	/**
	 * 处理按钮的点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dialog_phone_and_email_bind_btn_send_code_phone:// 获取手机验证码
			// The button is made non-clickable before the timer starts, so taps during the
			// countdown are ignored until resetCodeButton enables it again.
			sendPhoneCodeButton.setClickable(false);
			phoneTimer.start();
			sendPhoneCodeButton.setBackgroundColor(CommonHelper
					.parseColor("#e9e9e9"));
			sendPhoneCodeButton.setTextColor(Color.parseColor("#888888"));
			sendSmsCode(phone, ProtocolSendMsg.PAGE_OLD);
			break;
		case R.id.layout_dialog_phone_and_email_bind_btn_send_code_email:// 获取邮箱验证码
			// The email is validated first. An invalid address only shows a toast, and neither the
			// timer nor the request starts.
			String emailString = emailEdit.getText().toString().trim();
			if (ValidateUtils.isEmail(emailString)) {
				sendEmailCodeButton.setClickable(false);
				emailTimer.start();
				sendEmailCodeButton.setBackgroundColor(CommonHelper
						.parseColor("#e9e9e9"));
				sendEmailCodeButton.setTextColor(Color.parseColor("#888888"));
				sendEmailCode(emailEdit.getText().toString().trim());
			} else {
				ToastHelper.showShort(context, "请输入正确的邮箱");
			}
			break;
		}
	}

	/**
	 * 确定按钮的点击事件
	 */
	@Override
	protected void onClickConfirmBtn() {
		code = phoneCodeEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		emailCode = emailCodeEdit.getText().toString().trim();

		// With no listener, confirm does nothing at all, not even the validation toasts.
		if (submitListener != null) {
			// Both codes only need to be non-empty. A bad email is reported before a missing code,
			// even when both are wrong.
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(emailCode)
					&& ValidateUtils.isEmail(email)) {
				submitListener.onSubmit(null, phone, email, code, emailCode, null);
			} else if (!ValidateUtils.isEmail(email)) {
				ToastHelper.showShort(context, "请输入正确的邮箱");
			} else {
				ToastHelper.showShort(context, "请输入正确的验证码");
			}
		}
	}

	/**
	 * 创建弱引用的handler
	 */
	private static class WeakHandler extends Handler {

		private WeakReference<PhoneEmailBindDialog> dialogRef;

		public WeakHandler(PhoneEmailBindDialog dialog) {
			dialogRef = new WeakReference<PhoneEmailBindDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null referent means the dialog was collected, and the message is simply dropped.
			if (null == dialogRef || dialogRef.get() == null) {
				return;
			}
			dialogRef.get().resetCodeButton(msg);
		}
	}

}
