/*
 * Callback contract for a game download's lifecycle: waiting, start, progress, pause, end,
 * failure, delete, removal and install events, plus a contains check by unique key.
 */
package com.sysavik.speed.network.download;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

public interface DownloadObserver {
	void onDownloadStart(DownloadGameInfoBean info);

	void onDownloadFailed(DownloadGameInfoBean info, String error);

	void onInstall(String packageName);

	void onDownloadProgress(DownloadGameInfoBean info);

	void onRemove(String info);

	void onDownloadEnd(DownloadGameInfoBean info);

	void onDownloadPaused(DownloadGameInfoBean info);

	void onDownloadWait(DownloadGameInfoBean info);

	void onDownloadDelete(DownloadGameInfoBean info);
	
	boolean contains(String uniqueKey);
}
