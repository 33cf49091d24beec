/*
 * Shows the logged-in user's profile, as held by UserManager, and sends each row tap to a dialog
 * or to the image picker that changes that value. Labels are always read back from UserManager
 * through showUserInfo, so after a change the code writes to UserManager, where it does so, and
 * redraws. loadData refreshes the phone and email binding from the server. An avatar change takes
 * several steps: the picker result goes to uploadIcon, which queues the upload. uploadCallback's
 * success hands the returned src to updateLogo. updateLogo stores it in UserManager, whose
 * listener call onIconChange redraws the icon. Both listeners are registered in initViews and
 * removed in clearContent.
 */
package com.sysavik.speed.activities.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.dialog.ChangePasswordDialog;
import com.sysavik.speed.dialog.PersonalChangeDialog;
import com.sysavik.speed.dialog.QqDialog;
import com.sysavik.speed.dialog.UnbindDialog;
import com.sysavik.speed.dialog.user.AlertDialogChooseChangeOrUnbind;
import com.sysavik.speed.dialog.user.NicknameDialog;
import com.sysavik.speed.dialog.user.PersonalBindDialog;
import com.sysavik.speed.dialog.user.PhoneEmailBindDialog;
import com.sysavik.speed.manager.UploadImageManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.upload.ImageUploadTask;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.protocol.user.ProtocolBindEmailAndPhone;
import com.sysavik.speed.protocol.user.ProtocolChangePhone;
import com.sysavik.speed.protocol.user.ProtocolGetPhoneAndEmailInfo;
import com.sysavik.speed.protocol.user.ProtocolPhoneOrEmailBind;
import com.sysavik.speed.protocol.user.ProtocolUnbindAccount;
import com.sysavik.speed.protocol.user.ProtocolUpdateLogo;
import com.sysavik.speed.protocol.user.ProtocolUpdatePassword;
import com.sysavik.speed.protocol.user.ProtocolUpdateQq;
import com.sysavik.speed.protocol.user.ProtocolUpdateUsername;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.UploadingPhotoPrograss;

import java.util.ArrayList;

/**
 * 个人信息：头像、昵称、账号、密码、QQ、手机和邮箱的绑定
 */
public class PersonalInfoActivity extends BaseTitleActivity implements View.OnClickListener,
		UserManager.UserInfoListener {

	/** 选择头像的请求码 */
	private static final int REQUEST_CODE_ICON = 1;
	/** 头像上传地址（与意见反馈相同） */
	private static final String UPLOAD_ACTION = "/Upload/img";
	/** 账号类型：手机 */
	private static final String TYPE_PHONE = "1";
	/** 账号类型：邮箱 */
	private static final String TYPE_EMAIL = "2";

	private ImageView iconView;
	private TextView nicknameView;
	private TextView accountView;
	private TextView qqView;
	private TextView phoneView;
	private TextView emailView;

	private View iconLayout;
	private View nicknameLayout;
	private View passwordLayout;
	private View qqLayout;
	private View phoneLayout;
	private View emailLayout;

	private ProtocolGetPhoneAndEmailInfo infoRequest;
	/**
	 * Created on the first upload and reused for later ones.
	 */
	private UploadingPhotoPrograss uploadingDialog;
	/** 正在上传的头像路径 */
	private String uploadingPath;

	/**
	 * Each dialog field is reassigned every time its dialog opens. The submit callbacks read the
	 * field when they run, so accountListener gets the instance being shown.
	 */
	private NicknameDialog nicknameDialog;
	private QqDialog qqDialog;
	private ChangePasswordDialog passwordDialog;
	private PersonalBindDialog bindDialog;
	private PhoneEmailBindDialog phoneEmailBindDialog;
	private PersonalChangeDialog changeDialog;
	private UnbindDialog unbindDialog;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_personal_info;
	}

	@Override
	protected void initTitleBar() {
		setTitle("个人信息");
	}

	@Override
	protected void initViews() {
		iconView = findViewById(R.id.activity_personal_info_icon);
		nicknameView = findViewById(R.id.activity_personal_info_nickname);
		accountView = findViewById(R.id.activity_personal_info_account);
		qqView = findViewById(R.id.activity_personal_info_qq);
		phoneView = findViewById(R.id.activity_personal_info_phone);
		emailView = findViewById(R.id.activity_personal_info_email);

		iconLayout = findViewById(R.id.activity_personal_info_icon_layout);
		nicknameLayout = findViewById(R.id.activity_personal_info_nickname_layout);
		passwordLayout = findViewById(R.id.activity_personal_info_password_layout);
		qqLayout = findViewById(R.id.activity_personal_info_qq_layout);
		phoneLayout = findViewById(R.id.activity_personal_info_phone_layout);
		emailLayout = findViewById(R.id.activity_personal_info_email_layout);

		iconLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);

		// Filled from cached UserManager values straight away; loadData's response may then
		// refresh phone and email.
		showIcon(UserManager.getInst().getUserIcon());
		showUserInfo();

		// 头像和昵称改变时刷新，clearContent 中移除
		UserManager.getInst().addUserInfoListener(this);
		// Every upload on the shared manager is reported here; uploadCallback.contains decides
		// which events belong to this screen.
		UploadImageManager.getInstance().registerUploadImageListener(uploadCallback);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// 刷新手机和邮箱的绑定状态；协议本身不写入 UserManager，这里写入
		infoRequest = new ProtocolGetPhoneAndEmailInfo(this, new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int code, String msg, String data) {
				// Also returns when the response has no bean, leaving the cached values on screen.
				if (isFinishing() || infoRequest == null || infoRequest.mBean == null) {
					return;
				}
				// Written into UserManager first because showUserInfo reads only from there.
				UserManager.getInst().updatePhone(infoRequest.mBean.phoneNum);
				UserManager.getInst().updateEmail(infoRequest.mBean.email);
				UserManager.getInst().updatePhoneBind(infoRequest.mBean.bindPhone);
				UserManager.getInst().updateEmailBind(infoRequest.mBean.bindEmail);
				showUserInfo();
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		infoRequest.postRequest();
	}

	/**
	 * 显示头像，没有头像时显示应用图标
	 */
	private void showIcon(String iconUrl) {
		// All views are nulled in clearContent, so this check turns a late call into a no-op.
		if (iconView == null) {
			return;
		}
		// An empty url shows the app icon with a circle placeholder. Otherwise the cropped remote
		// image is shown, falling back to main_user.
		if (TextUtils.isEmpty(iconUrl)) {
			ImageLoader.loadResourceImage(this, R.mipmap.icon, iconView, 0, 0,
					ImageLoader.getCirclePlaceholder());
		} else {
			ImageLoader.loadCroppedImage(this, iconUrl, iconView, 0, 0, R.mipmap.main_user);
		}
	}

	/**
	 * 显示昵称、账号、QQ、手机和邮箱
	 */
	private void showUserInfo() {
		// nicknameView stands for all the text views, since clearContent nulls them together.
		if (nicknameView == null) {
			return;
		}
		UserManager user = UserManager.getInst();
		nicknameView.setText(user.getUserNameNoD());
		accountView.setText(user.getUserName());
		qqView.setText(TextUtils.isEmpty(user.getmQQ()) ? "未设置" : user.getmQQ());
		// A number is shown only when the flag is 1 and the number is non-empty. A flag of 1 with
		// an empty number still reads "未绑定", matching isPhoneBound.
		if (user.getmBindPhone() == 1 && !TextUtils.isEmpty(user.getmPhoneNum())) {
			phoneView.setText(user.getmPhoneNum());
		} else {
			phoneView.setText("未绑定");
		}
		if (user.getmBindEmail() == 1 && !TextUtils.isEmpty(user.getmEmail())) {
			emailView.setText(user.getmEmail());
		} else {
			emailView.setText("未绑定");
		}
	}

	/**
	 * Uses the same test as showUserInfo, so the row's label and its tap behaviour agree.
	 */
	private boolean isPhoneBound() {
		return UserManager.getInst().getmBindPhone() == 1
				&& !TextUtils.isEmpty(UserManager.getInst().getmPhoneNum());
	}

	private boolean isEmailBound() {
		return UserManager.getInst().getmBindEmail() == 1
				&& !TextUtils.isEmpty(UserManager.getInst().getmEmail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_personal_info_icon_layout:// 头像
			// The picked image comes back in onActivityResult under REQUEST_CODE_ICON.
			ActivityLauncher.openImageFileList(this, REQUEST_CODE_ICON, 1);
			break;
		case R.id.activity_personal_info_nickname_layout:// 昵称
			showNicknameDialog();
			break;
		case R.id.activity_personal_info_password_layout:// 修改密码
			showPasswordDialog();
			break;
		case R.id.activity_personal_info_qq_layout:// QQ
			showQqDialog();
			break;
		case R.id.activity_personal_info_phone_layout:// 手机
			// A bound phone offers a choice between change and unbind; an unbound one goes
			// straight to binding.
			if (isPhoneBound()) {
				showChooseDialog(TYPE_PHONE, UserManager.getInst().getmPhoneNum());
			} else {
				showBindDialog(TYPE_PHONE);
			}
			break;
		case R.id.activity_personal_info_email_layout:// 邮箱
			// Three cases: a bound email offers change or unbind; with no email but a bound phone,
			// binding goes through phone verification; with neither, the plain bind dialog opens.
			if (isEmailBound()) {
				showChooseDialog(TYPE_EMAIL, UserManager.getInst().getmEmail());
			} else if (isPhoneBound()) {
				// 已绑定手机时通过手机验证码绑定邮箱
				showPhoneEmailBindDialog(UserManager.getInst().getmPhoneNum());
			} else {
				showBindDialog(TYPE_EMAIL);
			}
			break;
		default:
			break;
		}
	}

	/** 修改昵称 */
	private void showNicknameDialog() {
		nicknameDialog = new NicknameDialog(this, new NicknameDialog.NicknameListener() {

			@Override
			public void onSubmit(final String nickname) {
				// Sends the user id and the new nickname. Closing the dialog and redrawing are
				// left to accountListener.
				new ProtocolUpdateUsername(PersonalInfoActivity.this, UserManager.getInst().getUserId(),
						nickname, accountListener(nicknameDialog, "修改成功")).postRequest();
			}
		});
		// 对话框的控件在 show 之后才存在
		nicknameDialog.show();
		// Filled after show, with "" when there is no nickname, because the dialog's controls only
		// exist once it is shown.
		nicknameDialog.setNickname(notNull(UserManager.getInst().getUserNameNoD()));
	}

	/** 设置QQ */
	private void showQqDialog() {
		qqDialog = new QqDialog(this, new QqDialog.QqConfirmListener() {

			@Override
			public void onConfirm(String content) {
				new ProtocolUpdateQq(PersonalInfoActivity.this, content, accountListener(qqDialog, "修改成功")).postRequest();
			}
		});
		qqDialog.show();
		qqDialog.fillQq(notNull(UserManager.getInst().getmQQ()));
	}

	/** 修改密码 */
	private void showPasswordDialog() {
		passwordDialog = new ChangePasswordDialog(this, new BaseDialog.ConfirmBtnListener() {

			@Override
			public void onConfirm() {
				String oldPassword = passwordDialog.getOldPassword();
				// An empty old or new password returns silently and leaves the dialog open.
				if (TextUtils.isEmpty(oldPassword)) {
					return;
				}
				final String newPassword = passwordDialog.getNewPassword();
				if (TextUtils.isEmpty(newPassword)) {
					return;
				}
				// Made before the request so the wrapper below can store the password first and
				// then hand over to the shared close-and-toast handling.
				final ProtocolBaseSign.ResponseListener done = accountListener(passwordDialog, "密码修改成功");
				// 新密码在前，旧密码在后
				new ProtocolUpdatePassword(PersonalInfoActivity.this, newPassword, oldPassword,
						new ProtocolBaseSign.ResponseListener() {

					@Override
					public void onSuccess(int code, String msg, String data) {
						// 协议不改本地数据，这里保存新密码
						UserManager.getInst().updateUserPassword(newPassword, PersonalInfoActivity.this);
						done.onSuccess(code, msg, data);
					}

					@Override
					public void onFailure(int code, String msg) {
						done.onFailure(code, msg);
					}
				}).postRequest();
			}
		});
		passwordDialog.show();
		passwordDialog.setTitleText("修改密码");
		passwordDialog.setAccount(UserManager.getInst().getUserName());
	}

	/**
	 * 绑定手机或邮箱（账号 + 验证码 + 登录密码）
	 *
	 * @param type "1" 手机, "2" 邮箱
	 */
	private void showBindDialog(String type) {
		// The dialog passes its type back in onSubmit, and the request uses that value.
		bindDialog = new PersonalBindDialog(this, type, new PersonalBindDialog.BindSubmitListener() {

			@Override
			public void onSubmit(String type, String account, String code, String psw) {
				// 协议的参数顺序是 (type, pwd, account, code)
				new ProtocolPhoneOrEmailBind(PersonalInfoActivity.this, type, psw, account, code,
						accountListener(bindDialog, "绑定成功")).postRequest();
			}
		});
		bindDialog.show();
	}

	/**
	 * 通过已绑定的手机号绑定邮箱
	 */
	private void showPhoneEmailBindDialog(String phone) {
		// Reuses PersonalChangeDialog's submit listener type, whose callback supplies both
		// accounts and both codes.
		phoneEmailBindDialog = new PhoneEmailBindDialog(this, phone, new PersonalChangeDialog.BindSubmitListener() {

			@Override
			public void onSubmit(String type, String phone, String email, String phoneCode,
					String emailCode, String psw) {
				// The request carries the phone, the new email and one verification code for each.
				new ProtocolBindEmailAndPhone(PersonalInfoActivity.this, phone, email, phoneCode, emailCode,
						accountListener(phoneEmailBindDialog, "绑定成功")).postRequest();
			}
		});
		phoneEmailBindDialog.show();
	}

	/**
	 * 已绑定时选择更换或解绑。选择的 "4"/"3" 不是账号类型，账号类型另外传入。
	 */
	private void showChooseDialog(final String type, final String account) {
		// type and account are captured here because the dialog's choice values are not account
		// types.
		new AlertDialogChooseChangeOrUnbind(this, new AlertDialogChooseChangeOrUnbind.ChooseListener() {

			@Override
			public void onChoose(String choice) {
				// Any choice other than CHANGE or UNBIND does nothing.
				if (AlertDialogChooseChangeOrUnbind.CHANGE.equals(choice)) {
					showChangeDialog(type, account);
				} else if (AlertDialogChooseChangeOrUnbind.UNBIND.equals(choice)) {
					showUnbindDialog(type, account);
				}
			}
		}).show();
	}

	/** 更换绑定的手机或邮箱 */
	private void showChangeDialog(String type, String account) {
		changeDialog = new PersonalChangeDialog(this, type, account, new PersonalChangeDialog.ChangeConfirmListener() {

			@Override
			public void onConfirm(String type, String oldAccount, String oldCode, String newAccount,
					String newCode, String psw) {
				// 协议的参数顺序是 (type, pwd, oldAccount, oldCode, newAccount, code)
				new ProtocolChangePhone(PersonalInfoActivity.this, type, psw, oldAccount, oldCode,
						newAccount, newCode, accountListener(changeDialog, "更换成功")).postRequest();
			}
		});
		changeDialog.show();
	}

	/** 解绑手机或邮箱 */
	private void showUnbindDialog(String type, String account) {
		unbindDialog = new UnbindDialog(this, type, account, new UnbindDialog.UnbindConfirmListener() {

			@Override
			public void onConfirm(String type, String account, String code, String psw) {
				// 协议的参数顺序是 (type, pwd, account, code)
				new ProtocolUnbindAccount(PersonalInfoActivity.this, type, psw, account, code,
						accountListener(unbindDialog, "解绑成功")).postRequest();
			}
		});
		unbindDialog.show();
	}

	/** 修改资料和密码、绑定、更换、解绑的回调: 成功时关闭对话框并刷新资料 */
	private ProtocolBaseSign.ResponseListener accountListener(final BaseDialog dialog, final String done) {
		// On success it closes the given dialog, redraws from UserManager and shows the given
		// text. On failure it shows the server message and leaves the dialog open so the input can
		// be corrected.
		return new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int code, String msg, String data) {
				if (isFinishing()) {
					return;
				}
				dismissDialog(dialog);
				showUserInfo();
				ToastHelper.showShort(PersonalInfoActivity.this, done);
			}

			@Override
			public void onFailure(int code, String msg) {
				if (isFinishing()) {
					return;
				}
				ToastHelper.showShort(PersonalInfoActivity.this, msg);
			}
		};
	}

	private void dismissDialog(BaseDialog dialog) {
		// The isShowing check skips dialogs that were already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Lets the dialog fill methods receive "" where UserManager has no value.
	 */
	private static String notNull(String text) {
		return text == null ? "" : text;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold; a cancelled pick or a missing result changes nothing.
		if (requestCode == REQUEST_CODE_ICON && resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ArrayList<String> paths = bundle.getStringArrayList(ImgFileListActivity.EXTRA_PUBLIC_FILES);
				if (paths != null && paths.size() > 0) {
					// Only the first picked path is uploaded.
					uploadIcon(paths.get(0));
				}
			}
		}
	}

	/**
	 * 上传头像，成功后用返回的 src 修改头像
	 */
	private void uploadIcon(String path) {
		// Set before queuing, so contains() already recognises this file's events when they start.
		uploadingPath = path;
		if (uploadingDialog == null) {
			uploadingDialog = new UploadingPhotoPrograss(this, "头像上传中...");
		}
		uploadingDialog.showDia();
		// The upload runs in UploadImageManager; progress and results come back through
		// uploadCallback, off the main thread.
		UploadImageManager.getInstance().addUploadTask(UPLOAD_ACTION, path);
	}

	private void updateLogo(final String src) {
		new ProtocolUpdateLogo(this, src, new ProtocolBaseSign.ResponseListener() {

			@Override
			public void onSuccess(int code, String msg, String data) {
				// 协议不改本地数据；updateUserIcon 会通知用户中心和首页头像
				UserManager.getInst().updateUserIcon(src);
				if (isFinishing()) {
					return;
				}
				ToastHelper.showShort(PersonalInfoActivity.this, "头像修改成功");
			}

			@Override
			public void onFailure(int code, String msg) {
				if (isFinishing()) {
					return;
				}
				ToastHelper.showShort(PersonalInfoActivity.this, msg);
			}
		}).postRequest();
	}

	/**
	 * 上传回调来自上传线程，界面操作都切回主线程
	 */
	private ImageUploadTask.UploadCallback uploadCallback = new ImageUploadTask.UploadCallback() {

		@Override
		public boolean contains(String filePath) {
			// Claims only the file this screen queued; other uploads on the shared manager are
			// ignored.
			return filePath != null && filePath.equals(uploadingPath);
		}

		@Override
		public void onPrepare(String filePath) {
		}

		@Override
		public void onStart(String filePath) {
		}

		@Override
		public void onProgress(String filePath, int progress) {
			if (uploadingDialog != null) {
				// Progress is reported against a maximum of 100.
				uploadingDialog.setProgress(progress, 100);
			}
		}

		@Override
		public void onSucess(String filePath, String id, final String src) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Cleared before the finishing check, so later events for the same path are
					// ignored whichever way this returns.
					uploadingPath = null;
					if (isFinishing()) {
						return;
					}
					closeUploadingDialog();
					updateLogo(src);
				}
			});
		}

		@Override
		public void onFail(String filePath) {
			// Both failure routes end in showUploadError; this one supplies its own message.
			showUploadError("头像上传失败");
		}

		@Override
		public void onError(String filePath, String error) {
			showUploadError(error);
		}
	};

	private void showUploadError(final String error) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Same as the success path: the path is cleared first, and only then do view
				// updates wait on the finishing check.
				uploadingPath = null;
				if (isFinishing()) {
					return;
				}
				closeUploadingDialog();
				ToastHelper.showShort(PersonalInfoActivity.this, error);
			}
		});
	}

	private void closeUploadingDialog() {
		if (uploadingDialog != null) {
			uploadingDialog.closDia();
		}
	}

	@Override
	public void onIconChange(String iconUrl) {
		// Called by UserManager when the icon changes, including after updateLogo stores a new
		// one.
		showIcon(iconUrl);
	}

	@Override
	public void onUserNameNoDChange(String nickname) {
		if (nicknameView != null) {
			nicknameView.setText(nickname);
		}
	}

	@Override
	protected void clearContent() {
		// Both listeners are removed before the views are nulled below.
		UserManager.getInst().removeUserInfoListener(this);
		UploadImageManager.getInstance().unregisterUploadImageListener(uploadCallback);
		super.clearContent();
		iconView = null;
		nicknameView = null;
		accountView = null;
		qqView = null;
		phoneView = null;
		emailView = null;
		infoRequest = null;
		uploadingDialog = null;
	}

	@Override
	public String getPageName() {
		return "会员中心-个人信息";
	}
}
