/*
 * A single-field dialog for entering a user name. Confirming passes the trimmed text to
 * NicknameListener.onSubmit and does not dismiss. setNickname fills the field, puts the cursor at
 * the end, and posts a keyboard request through the handler 10 ms later. dismiss hides the
 * keyboard before closing. Messages that reach the handler end in an empty handleMessage.
 */
package com.sysavik.speed.dialog.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.sysavik.speed.R;
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.KeyboardUtils;

import java.lang.ref.WeakReference;

/**
 * 本类描述:设置用户名
 */
public class NicknameDialog extends BaseDialog {

	// 编辑框
	private EditText nicknameEdit;
	// 回调接口
	private NicknameListener listener;

	// 处理器
	private WeakNicknameHandler handler = new WeakNicknameHandler(this);

	public NicknameDialog(Context context, NicknameListener listener) {
		super(context, "");
		this.listener = listener;
	}

	@Override
	protected int centerViewId() {
		return R.layout.layout_dialog_nickname;
	}

	@Override
	protected void initCenterView(View centerView) {
		mTvTitle.setText("设置用户名");
		setCancelText("取消");
		setConfirmText("确定");
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The width is 90% of the screen width, truncated by the int cast. For example, a 1080 px
		// screen gives 972 px.
		layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.9);
		getWindow().setAttributes(layoutParams);
		nicknameEdit = centerView
				.findViewById(R.id.layout_dialog_nickname_edit);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden through the edit field before the window is dismissed.
		KeyboardUtils.hideKeyboard(getContext(), nicknameEdit);
		super.dismiss();
	}

	@Override
	protected void onClickConfirmBtn() {
		if (listener != null) {
			// The text is trimmed, so "  Tom " is submitted as "Tom" and blank input as "". The
			// dialog stays open, and closing it is left to the caller.
			listener.onSubmit(nicknameEdit.getText().toString().trim());
		}
	}

	/** 隐藏键盘 */
	public void hideKeyboard() {
		KeyboardUtils.hideKeyboard(getContext(), nicknameEdit);
	}

	/** 处理器 */
	private class WeakNicknameHandler extends Handler {

		private WeakReference<NicknameDialog> owner;

		public WeakNicknameHandler(NicknameDialog owner) {
			this.owner = new WeakReference<NicknameDialog>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (owner != null && owner.get() != null) {
				owner.get().handleMessage(msg);
			}
		}
	}

	public void handleMessage(Message msg) {

	}

	/**
	 * 设置用户名并弹出键盘
	 */
	public void setNickname(String nickname) {
		// nicknameEdit is assigned in initCenterView, so setNickname needs that to have run. A
		// null nickname would fail at length().
		nicknameEdit.setText(nickname);
		nicknameEdit.setSelection(nickname.length());

		// The keyboard request runs 10 ms later on the handler rather than inline. handler is null
		// after release, so setNickname must not be called after release.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				KeyboardUtils.showKeyboard(getContext(), nicknameEdit);
			}
		}, 10);
	}

	@Override
	protected void release() {
		listener = null;
		handler = null;
	}

	public interface NicknameListener {
		public void onSubmit(String nickname);
	}
}
