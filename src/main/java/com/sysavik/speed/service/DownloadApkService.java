/*
 * Keeps the app in the foreground while downloads run and stops itself once none are left.
 * onCreate posts an ongoing notification through startForeground, creates the download thread pool
 * and registers with DownloadManager as an observer. onDestroy undoes these steps in reverse. Of
 * the observer callbacks, only delete, end, failure and pause do anything: each reads the
 * manager's downloading count and asks ActivityLauncher to stop the service when that count is
 * zero.
 */
package com.sysavik.speed.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadObserver;
import com.sysavik.speed.network.download.DownloadThreadPool;
import com.sysavik.speed.utils.ActivityLauncher;

public class DownloadApkService extends BaseService implements DownloadObserver {

	/**
	 * 显示前台通知消息
	 */
	private void showForegroundNotification(Context context) {

		Notification notification = new Notification();
		notification.tickerText = "示例应用";

		RemoteViews view = new RemoteViews(getPackageName(),
				R.layout.notification_app_run);

		// Tapping the notification opens MainActivity, and FLAG_ACTIVITY_NEW_TASK lets it start
		// from a non-activity context.
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.mipmap.icon_small);
		builder.setWhen(System.currentTimeMillis());
		builder.setContent(view);
		builder.setContentIntent(pendingIntent);

		// build() exists from Jelly Bean on, and older releases fall back to the deprecated
		// getNotification().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		// The ongoing and no-clear flags keep the user from swiping the notification away while
		// the service runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		// onDestroy passes this same ID to cancel, so the two values must stay equal.
		startForeground(9999998,notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		showForegroundNotification(this);
		// Called for its side effect of creating the shared pool before any download is queued,
		// and onDestroy destroys it.
		DownloadThreadPool.getInstance();
		DownloadManager.getInst().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first keeps callbacks from reaching a service that is shutting down.
		DownloadManager.getInst().removeListener(this);
		DownloadThreadPool.getInstance().destroy();
		NotificationManager manager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(9999998);
	}

	@Override
	public boolean contains(String url) {
		return true;
	}

	@Override
	public void onDownloadDelete(DownloadGameInfoBean gameInfoBean) {
		// For example, pausing the last active download leaves the count at zero, and that stops
		// the service.
		if (DownloadManager.getInst().getDownloadingCount() == 0) {
			ActivityLauncher.stopDownloadService(SysaVikSpeedApplication.getAppContext());
		}
	}

	@Override
	public void onDownloadEnd(DownloadGameInfoBean gameInfoBean) {
		if (DownloadManager.getInst().getDownloadingCount() == 0) {
			ActivityLauncher.stopDownloadService(SysaVikSpeedApplication.getAppContext());
		}
	}

	@Override
	public void onDownloadFailed(DownloadGameInfoBean gameInfoBean, String errorMsg) {
		if (DownloadManager.getInst().getDownloadingCount() == 0) {
			ActivityLauncher.stopDownloadService(SysaVikSpeedApplication.getAppContext());
		}
	}

	@Override
	public void onDownloadPaused(DownloadGameInfoBean gameInfoBean) {
		if (DownloadManager.getInst().getDownloadingCount() == 0) {
			ActivityLauncher.stopDownloadService(SysaVikSpeedApplication.getAppContext());
		}
	}

	@Override
	public void onDownloadProgress(DownloadGameInfoBean gameInfoBean) {
	}

	@Override
	public void onDownloadStart(DownloadGameInfoBean gameInfoBean) {

	}

	@Override
	public void onDownloadWait(DownloadGameInfoBean gameInfoBean) {

	}

	@Override
	public void onInstall(String packageName) {

	}

	@Override
	public void onRemove(String packageName) {

	}
}
