/*
 * Edits download settings kept through PreferenceHelper. Two switches save booleans under
 * "download_method" and "is_alert_install", both defaulting to true, and the minus and plus
 * buttons keep "allowDownloadNum" between 1 and 3, defaulting to 3. Each change is written
 * immediately from its listener. The activity registers as a SharedPreferences listener in
 * initViews and unregisters in clearContent, and a result for request code 4 updates the shown
 * download directory.
 */
package com.sysavik.speed.activities.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PreferenceHelper;
import com.sysavik.speed.view.switchButton.SwitchButton;

import java.io.File;

/**
 * 设置界面
 * 
 */
public class SettingsActivity extends BaseTitleActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView subtractButton, addButton;
	private TextView numbersText;
	private PreferenceHelper settingsStore;
	/**
	 * In-memory copy of the stored count; onClick keeps it within 1 to 3.
	 */
	private int downloadNum;
	private final int dirRequestCode = 4;// 选择Apk下载路径后返回时使用的参考码
	private TextView downloadDirText;
	private SwitchButton wifiOnlySwitch, installReminderSwitch;

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_my_settings;
	}

	@Override
	protected void initTitleBar() {
		setTitle("设置");
	}

	@Override
	protected void initViews() {

		subtractButton = findViewById(R.id.activity_my_setting_subtract);
		addButton = findViewById(R.id.activity_my_setting_add);
		numbersText = findViewById(R.id.my_setting_numbers);
		wifiOnlySwitch = findViewById(R.id.my_wifi_only);
		installReminderSwitch = findViewById(R.id.my_down_install_reminder);
		downloadDirText = findViewById(R.id.download_dir);
		settingsStore = new PreferenceHelper();
		// Has to be unregistered in clearContent before settingsStore is nulled, which is the
		// order used there.
		settingsStore.getPreferences().registerOnSharedPreferenceChangeListener(this);
		// The switches are set before their listeners are attached, so loading the stored values
		// does not write them back.
		wifiOnlySwitch.setChecked(settingsStore.getBoolean("download_method", true));
		installReminderSwitch.setChecked(settingsStore.getBoolean("is_alert_install", true));
		wifiOnlySwitch.setOnCheckedChangeListener(this);
		installReminderSwitch.setOnCheckedChangeListener(this);
		downloadNum = settingsStore.getInt("allowDownloadNum", 3);
		numbersText.setText(downloadNum + "");
		subtractButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		downloadDirText.setText(CommonHelper.getApkPathBoder(SettingsActivity.this));
	}

	@Override
	protected void clearContent() {
		super.clearContent();

		if (settingsStore != null) {
			settingsStore.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
			settingsStore = null;
		}

		if (subtractButton != null) {
			subtractButton.setOnClickListener(null);
			subtractButton = null;
		}

		if (addButton != null) {
			addButton.setOnClickListener(null);
			addButton = null;
		}

		numbersText = null;
		downloadDirText = null;
		wifiOnlySwitch = null;
		installReminderSwitch = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to the directory picker's successful result that carries data; the chosen
		// path is read from the "savePath" extra.
		if (requestCode == dirRequestCode && resultCode == RESULT_OK && data != null) {
			String dirPath = data.getStringExtra("savePath");
			// For example, "sdcard/apk" is shown as "/sdcard/apk/"; the path is only displayed
			// here and is not saved.
			if (!dirPath.endsWith("/")) {
				dirPath += "/";
			}
			downloadDirText.setText(File.separator + dirPath);
		}
	}

	/**
	 * 下载设置切换的响应方法
	 */
	@Override
	public void onCheckedChanged(CompoundButton sbtn, boolean open) {
		switch (sbtn.getId()) {
		case R.id.my_wifi_only:// 是否只在wifi条件下下载
			settingsStore.saveBoolean("download_method", open);
			break;

		case R.id.my_down_install_reminder:// 下载完毕后是否提醒安装
			settingsStore.saveBoolean("is_alert_install", open);
			break;
		default:
			break;
		}
	}

	// 添加减少按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_setting_subtract:// 点击减少下载开启数目
			// Saves on every step that stays within range; at 1 the minus button does nothing, and
			// at 3 the plus button does nothing.
			if (downloadNum > 1) {
				downloadNum--;
				numbersText.setText(downloadNum + "");
				settingsStore.saveInt("allowDownloadNum", downloadNum);
			}
			break;
		case R.id.activity_my_setting_add:// 点击增加下载开启数目
			if (downloadNum < 3) {
				downloadNum++;
				numbersText.setText(downloadNum + "");
				settingsStore.saveInt("allowDownloadNum", downloadNum);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public String getPageName() {
		return "会员中心-设置界面";
	}

}
