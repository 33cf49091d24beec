/*
 * Shows the signed-in user's avatar and nickname, and routes taps on each menu entry to other
 * screens, many of which send a signed-out user to login instead. initViews registers the screen
 * with the UserManager singleton for login, logout and user-info events, and clearContent
 * unregisters it. In between, those callbacks redraw the header and show or hide the logout entry.
 * The logout entry asks for confirmation, posts a logout request and, on success, clears the
 * session and opens LoginActivity. The update entry posts a version check and, when a higher
 * version with a download URL comes back, shows a dialog that either downloads the package or
 * installs an already-downloaded file.
 */
package com.sysavik.speed.activities.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.dialog.AlertDialogUpdate;
import com.sysavik.speed.dialog.ConfirmDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolCheckUpdate;
import com.sysavik.speed.protocol.ProtocolLogout;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.utils.customerservice.CustomerServiceHelper;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, UserManager.LoginListener,
		UserManager.LoginOutListener, UserManager.UserInfoListener {
	private ImageView iconView;
	private TextView nicknameView;
	private TextView giftView;
	private TextView feedbackView;
	private TextView settingView;
	private TextView contactServiceView;
	private TextView shareView;
	private TextView collectionView;
	private TextView messageView;
	private TextView remindView;
	private TextView updateView;
	private TextView unsubscribeView;
	/**
	 * Shown and hidden together with unsubscribeView, so the logout entry and its surrounding row
	 * appear only while logged in.
	 */
	private View unsubscribeLayout;
	/**
	 * Kept as a field because the success callback reads the server message from this request's
	 * mMSG.
	 */
	private ProtocolLogout logoutProtocol;
	/**
	 * The request started by the latest tap on the update entry.
	 */
	ProtocolCheckUpdate updateProtocol;
	/**
	 * Held as a field so its own cancel listener can dismiss it.
	 */
	AlertDialogUpdate updateDialog;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_user_center;
	}

	@Override
	protected void initViews() {
		nicknameView = findViewById(R.id.activity_user_center_nickname);
		iconView = findViewById(R.id.activity_user_center_icon);
		unsubscribeView = findViewById(R.id.activity_user_center_tv_unsubscribe);
		unsubscribeLayout = findViewById(R.id.activity_user_center_view_unsubscribe);
		// Only the logged-in header is drawn here; when signed out, the header keeps whatever the
		// layout inflated until onLogined or onLoginOut changes it.
		if (UserManager.getInst().isLogined()) {
			// An empty icon URL falls back to the bundled app icon with a circular placeholder;
			// otherwise the URL is loaded cropped, with main_user passed as the fallback resource.
			// onLogined and onIconChange repeat this choice.
			if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
				ImageLoader.loadResourceImage(this, R.mipmap.icon, iconView, 0, 0,
						ImageLoader.getCirclePlaceholder());
			} else {
				ImageLoader.loadCroppedImage(this, UserManager.getInst()
								.getUserIcon(), iconView, 0, 0,
						R.mipmap.main_user);
			}
			nicknameView.setText(UserManager.getInst().getUserNameNoD());
			unsubscribeView.setVisibility(View.VISIBLE);
			unsubscribeLayout.setVisibility(View.VISIBLE);

		}

		giftView = findViewById(R.id.activity_user_center_tv_my_gift);
		feedbackView = findViewById(R.id.activity_user_center_tv_feedback);
		settingView = findViewById(R.id.activity_user_center_tv_setting);
		contactServiceView = findViewById(R.id.activity_user_center_tv_contact_service);
		shareView = findViewById(R.id.activity_user_center_tv_share_app);
		collectionView = findViewById(R.id.activity_user_center_tv_my_collection);
		messageView = findViewById(R.id.activity_user_center_tv_my_message);
		remindView = findViewById(R.id.activity_user_center_tv_my_remind);
		updateView = findViewById(R.id.activity_user_center_tv_update);

		iconView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		giftView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		contactServiceView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		messageView.setOnClickListener(this);
		remindView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		unsubscribeView.setOnClickListener(this);
		// Registered only after every view is found, since the callbacks write into these views.
		UserManager.getInst().addLoginListener(this);
		UserManager.getInst().addLoginOutListener(this);
		UserManager.getInst().addUserInfoListener(this);
	}

	/**
	 * Listeners are removed before the view references are dropped, so UserManager no longer holds
	 * this screen once its views are gone.
	 */
	@Override
	protected void clearContent() {
		super.clearContent();
		UserManager.getInst().removeLoginListener(this);
		UserManager.getInst().removeLoginOutListener(this);
		UserManager.getInst().removeUserInfoListener(this);
		iconView = null;
		nicknameView = null;
		giftView = null;
		feedbackView = null;
		settingView = null;
		contactServiceView = null;
		shareView = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// No break here: the nickname falls through to the icon case. Both open personal info
			// when logged in, or login otherwise, and record which of the two was chosen.
			case R.id.activity_user_center_nickname:

			case R.id.activity_user_center_icon:
				if (UserManager.getInst().isLogined()) {
					ActivityLauncher.openPersonalInfo(this);
					StatisticsTracker.trackMemberCenterClick(this, "个人信息");
				} else {
					ActivityLauncher.openLogin(this);
					StatisticsTracker.trackMemberCenterClick(this, "立即登录");
				}
				break;
			// The gift click is tracked whatever the login state; the collection and remind
			// entries below check login the same way but are not tracked.
			case R.id.activity_user_center_tv_my_gift:// 我的礼包
				if (UserManager.getInst().isLogined()) {
					ActivityLauncher.openMyGiftList(this);
				} else {
					ActivityLauncher.openLogin(this);
				}
				StatisticsTracker.trackMemberCenterClick(this, "我的礼包");
				break;
			case R.id.activity_user_center_tv_my_collection:// 我的收藏
				if (UserManager.getInst().isLogined()) {
					ActivityLauncher.openMyCollection(this);
				} else {
					ActivityLauncher.openLogin(this);
				}
				break;
			case R.id.activity_user_center_tv_my_message:// 我的消息
				// Messages open without a login check.
				ActivityLauncher.openMyMessageList(this);
				break;
			case R.id.activity_user_center_tv_my_remind:// 我的提醒
				if (UserManager.getInst().isLogined()) {
					ActivityLauncher.openMySetRemind(this);
				} else {
					ActivityLauncher.openLogin(this);
				}
				break;
			case R.id.activity_user_center_tv_setting:// 功能设置
				ActivityLauncher.openSettings(this);
				StatisticsTracker.trackMemberCenterClick(this, "功能设置");
				break;
			case R.id.activity_user_center_tv_feedback:// 意见反馈
				ActivityLauncher.openFeedback(this);
				StatisticsTracker.trackMemberCenterClick(this, "意见反馈");
				break;
			case R.id.activity_user_center_tv_contact_service:// 联系客服
				CustomerServiceHelper.openCustomerService(this);
				StatisticsTracker.trackMemberCenterClick(this, "联系客服");
				break;
			case R.id.activity_user_center_tv_share_app:// 分享APP
				ActivityLauncher.openShare(this, 0, "", "",
						"海游助手，一键加速你的游戏世界",
						"http://app.example/ ",
						"http://api.example/uploads/images/20180412/5acf24eed9f23.png");
				StatisticsTracker.trackMemberCenterClick(this, "分享APP");
				break;
			// The update and logout entries send no tracking event.
			case R.id.activity_user_center_tv_update:
				checkUpdate();
				break;
			case R.id.activity_user_center_tv_unsubscribe:
				showLogoutDialog();
				break;
		}
	}

	/**
	 * The state is read again rather than assumed; a signed-out state draws the same header as
	 * onLoginOut.
	 */
	@Override
	public void onLogined() {
		if (UserManager.getInst().isLogined()) {
			if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
				ImageLoader.loadResourceImage(this, R.mipmap.icon, iconView, 0, 0,
						ImageLoader.getCirclePlaceholder());
			} else {
				ImageLoader.loadCroppedImage(this, UserManager.getInst()
								.getUserIcon(), iconView, 0, 0,
						R.mipmap.main_user);
			}
			nicknameView.setText(UserManager.getInst().getUserNameNoD());
			unsubscribeView.setVisibility(View.VISIBLE);
			unsubscribeLayout.setVisibility(View.VISIBLE);
		} else {
			iconView.setImageResource(R.mipmap.user_nologin_icon);
			nicknameView.setText("立即登录");
			unsubscribeView.setVisibility(View.GONE);
			unsubscribeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Nothing on this screen changes while a login is in progress or after one fails.
	 */
	@Override
	public void onLogining() {
	}

	@Override
	public void onLoginedFailed() {
	}

	@Override
	public void onLoginOut() {
		iconView.setImageResource(R.mipmap.user_nologin_icon);
		nicknameView.setText("立即登录");
		unsubscribeView.setVisibility(View.GONE);
		unsubscribeLayout.setVisibility(View.GONE);
	}

	@Override
	public String getPageName() {
		return "用户主页";
	}

	@Override
	public void onIconChange(String iconUrl) {
		if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
			ImageLoader.loadResourceImage(this, R.mipmap.icon, iconView, 0, 0,
					ImageLoader.getCirclePlaceholder());
		} else {
			ImageLoader.loadCroppedImage(this, UserManager.getInst()
							.getUserIcon(), iconView, 0, 0,
					R.mipmap.main_user);
		}
	}

	@Override
	public void onUserNameNoDChange(String userNameNoD) {
		nicknameView.setText(userNameNoD);
	}

	/**
	 * Only the confirm action gets a listener, so requestLogout runs only after the user confirms.
	 */
	private void showLogoutDialog() {
		new ConfirmDialog(this, null, null, "亲~确定要注销吗？", "取消", "确定",
				null, new ConfirmDialog.DialogButtonListener() {
			@Override
			public void onAction() {
				requestLogout();
			}
		}).show();
	}

	/**
	 * The local session is cleared only after the server accepts; on failure the user stays logged
	 * in and sees the server's message.
	 */
	private void requestLogout() {
		logoutProtocol = new ProtocolLogout(this, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				// The toast text comes from the request's mMSG field, not from the msg parameter.
				ToastHelper.showLong(UserCenterActivity.this, logoutProtocol.mMSG);
				UserManager.getInst().logout(UserCenterActivity.this);
				Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastHelper.showLong(UserCenterActivity.this, msg);
			}
		});
		logoutProtocol.postRequest();
	}


	/**
	 * 检测版本
	 */
	private void checkUpdate() {
		// onSuccess reads mCheckUpdateBean from its own request, as a second tap replaces the field.
		// Both callbacks reset the field to null while the screen is still alive.
		final ProtocolCheckUpdate[] request = new ProtocolCheckUpdate[1];
		// The chained assignment keeps this particular request in request[0] as well as in the
		// field that a later tap may overwrite.
		request[0] = updateProtocol = new ProtocolCheckUpdate(this, new ProtocolBaseSign.ResponseListener() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				// Callbacks that arrive after the screen starts finishing return early, so no
				// dialog or toast is attached to a closing window.
				if (UserCenterActivity.this == null || UserCenterActivity.this.isFinishing()) {
					return;
				}
				final CheckUpdateBean updateBean = request[0].mCheckUpdateBean;
				// A dialog needs a bean, an installed version code below
				// mDownloadGameNeedChannelBean.versionCode, and a non-empty download URL. For
				// example, installed 12 and offered 13 with a URL shows the dialog; offered 12
				// shows the no-update toast.
				if (updateBean != null
						&& CommonHelper.getVersionCode(UserCenterActivity.this) < updateBean.mDownloadGameNeedChannelBean.versionCode
						&& !TextUtils.isEmpty(updateBean.mDownloadGameNeedChannelBean.gameDownloadUrl)) {// 返回 有新版本信息
					// The first listener only dismisses the dialog; the second downloads or
					// installs.
					updateDialog = new AlertDialogUpdate(UserCenterActivity.this, updateBean,
							new AlertDialogUpdate.DialogActionListener() {
								@Override
								public void onAction() {
									updateDialog.dismiss();
								}
							}, new AlertDialogUpdate.DialogActionListener() {
						@Override
						public void onAction() {
							// 获取安装包路径
							String path = CommonHelper.getApkPath(UserCenterActivity.this,
									updateBean.downloadDiliverGames.get(0).gameId,
									updateBean.downloadDiliverGames.get(0).channel,
									updateBean.downloadDiliverGames.get(0).gameDownloadUrl);
							// The version test above reads mDownloadGameNeedChannelBean, while the
							// path and every later step use the first downloadDiliverGames entry:
							// its gameId, channel and URL.
							String apkPkgName = CommonHelper.getPkgByPath(path);
							// An empty package name means no complete APK sits at the path. A
							// complete file older than the offered versionCode is downloaded
							// again. For example, a file at version 12 with 13 offered is
							// downloaded again; a file at 13 is installed.
							if (TextUtils.isEmpty(apkPkgName)// 未下载完
									|| CommonHelper.getVersionByPath(UserCenterActivity.this,
									path) < updateBean.downloadDiliverGames.get(0).versionCode) {// 已下载完但不是最新版本
								// Queues a download of the first entry, reporting through the
								// activity's mHandler.
								DownloadManager.getInst().addDownloadTask(mHandler, updateBean.downloadDiliverGames.get(0),
										"星辰自身更新");
							} else {// 已下载完
								CommonHelper.installApk(
										UserCenterActivity.this, path, updateBean.downloadDiliverGames.get(0).pkgName);
							}
						}
					});
					updateDialog.show();
				} else {// 暂时没有更新
					ToastHelper.showShort(UserCenterActivity.this, "暂时没有更新!");
				}
				updateProtocol = null;
			}

			@Override
			public void onFailure(int code, String msg) {
				if (UserCenterActivity.this == null || UserCenterActivity.this.isFinishing()) {
					return;
				}
				ToastHelper.showShort(UserCenterActivity.this, msg);
				updateProtocol = null;
			}
		});
		updateProtocol.postRequest();
	}
}
