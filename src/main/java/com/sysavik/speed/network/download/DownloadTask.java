/*
 * Downloads one game package over HTTP into a local file and tracks it in a database record found
 * by a key built from game id, channel and URL. The download resumes from the file's current
 * length. The constructor loads or creates that record and reports it as waiting. A pool worker
 * later runs execute, which streams the body in 32 KB chunks and ends as finished, paused, out of
 * space or failed. Both pause and read errors stop the loop by clearing the shared downloading
 * flag, and a read error also sets needRestart for restartIfNeeded. Callbacks are posted to the
 * handler when one exists, otherwise run on the calling thread.
 */
package com.sysavik.speed.network.download;

import android.os.Handler;
import android.util.Log;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.PRIORITY;
import com.sysavik.speed.network.PriorityTask;
import com.sysavik.speed.utils.ApkExtraUtil;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadDbUtil;
import com.sysavik.speed.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends PriorityTask {
	private TaskCallback callback;
	private Handler handler;
	private DownloadGameNeedChannelBean gameBean;
	/**
	 * These hold, in milliseconds, the times of the last progress notice, the last database save
	 * and the last speed sample. Because they start at 0, the first loop pass in execute fires all
	 * three, and that first speed sample divides by the whole clock value, so it comes out close
	 * to zero.
	 */
	private long lastProgressTime = 0;
	private long lastSaveTime = 0;
	private long lastSpeedTime = 0;
	/**
	 * Taken before each read, so every interval below is measured from the start of a loop pass.
	 */
	private long currentTime;
	
	/**
	 * File position at the last speed sample; execute seeds it with the resume offset so the first
	 * sample counts only bytes received in this run.
	 */
	private long lastSpeedPos = 0;
	/**
	 * Set by pause and used by savePaused, which calls its onPaused after the task callback's
	 * onPaused.
	 */
	private DownloadManager.PauseCallback listener;//暂停接口

	private String name;
	private DownloadGameInfoBean gameInfo;

	/**
	 * Cleared by pause or by a read error so the execute loop stops after its current pass, and
	 * set again at the start of every execute.
	 */
	private boolean downloading = false;
	/**
	 * Set only when a read or write inside the loop throws; restartIfNeeded clears it and
	 * re-queues the game.
	 */
	private boolean needRestart = false;
	private String uniqueKey;
	private String savePath;

	/**
	 * gameBean must be non-null, because initGameInfo reads its fields and savePath without a
	 * check.
	 */
	public DownloadTask(Handler handler, String name, DownloadGameNeedChannelBean bean,
			TaskCallback callback) {
		this.handler = handler;
		this.gameBean = bean;
		if(this.gameBean != null){
			uniqueKey = DownloadDbUtil.buildGameUnique(gameBean.gameId,
					gameBean.channel, gameBean.gameDownloadUrl);
			savePath = CommonHelper.getApkPath(SysaVikSpeedApplication
					.getAppContext(), gameBean.gameId, gameBean.channel,
					gameBean.gameDownloadUrl);
		}

		this.name = name;
		this.callback = callback;
		
		this.initGameInfo();
	}

	// 网址跳转
	private InputStream openStream(String location, long start,
			DownloadGameInfoBean info) {
		// Opens a ranged GET from start and follows 302 responses by recursing on the Location
		// header. Any exception is printed and null is returned, which the read loop in execute
		// then meets as a read error.
		InputStream inputStream = null;
		try {
			// Only spaces are escaped, as %20; every other character is passed into the URL as
			// given.
			URL mURL = new URL(location.replaceAll(" ", "%20"));
			HttpURLConnection mURLConnection = (HttpURLConnection) mURL
					.openConnection();
			mURLConnection.setConnectTimeout(5000);
			mURLConnection.setRequestMethod("GET");
			mURLConnection
					.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			mURLConnection.setRequestProperty("Accept-Language", "");
			mURLConnection.setRequestProperty("Referer", gameBean.gameDownloadUrl);
			mURLConnection.setRequestProperty("Charset", "UTF-8");
			mURLConnection.setRequestProperty("Accept-Connection", "identity");
			// The open-ended range asks for everything from start onward, so a redirected request
			// resumes at the same offset as the first one.
			mURLConnection.setRequestProperty("Range", "bytes=" + start + "-");
			mURLConnection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			mURLConnection.setRequestProperty("Connection", "Keep-Alive");
			int status = mURLConnection.getResponseCode();
			if (status == 302) {
				String locationTemp = mURLConnection.getHeaderField("Location");
				inputStream = openStream(locationTemp, start, info);
			} else {
				// endPos becomes the full size: start 40,000,000 plus a Content-Length of
				// 60,000,000 gives 100,000,000. If the length is unknown, getContentLength returns
				// -1 and endPos becomes start - 1.
				info.setEndPos(mURLConnection.getContentLength() + start);
				inputStream = mURLConnection.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Runs onFailed on the handler's thread when a handler exists, else synchronously on the
	 * caller, which inside execute is the pool worker; with no callback nothing happens. The other
	 * notify methods follow the same pattern.
	 */
	private void notifyFailed(final DownloadGameInfoBean bean,
			final String errorMsg) {
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.onFailed(bean, errorMsg);
					}
				});
			} else {
				callback.onFailed(bean, errorMsg);
			}
		}
	}

	private void notifyStarted(final DownloadGameInfoBean bean) {
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.onStart(bean);
					}
				});
			} else {
				callback.onStart(bean);
			}
		}
	}
	private void notifyWaiting(final DownloadGameInfoBean bean) {
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.onWaiting(bean);
					}
				});
			} else {
				callback.onWaiting(bean);
			}
		}
	}

	/**
	 * The posted runnable holds the live record that execute keeps updating, so onProgress sees
	 * the position at the time it runs, not the time it was posted.
	 */
	private void notifyProgress(final DownloadGameInfoBean bean) {
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onProgress(bean);
					}
				});
			} else {
				callback.onProgress(bean);
			}
		}
	}

	private void notifyFinished(final DownloadGameInfoBean bean) {
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinished(bean);
					}
				});
			} else {
				callback.onFinished(bean);
			}
		}
	}
	/**
	 * Loads the record for uniqueKey or creates one, copies the current game fields onto it, marks
	 * it TO_DOWNLOAD and reports it as waiting.
	 */
	private void initGameInfo(){
		DownloadGameInfoBean info = DownloadDbUtil
				.findByUnique(uniqueKey);
		// For a new record, any leftover file at savePath is deleted before the insert, so a fresh
		// download never appends to stale bytes.
		if (info == null) {
			info = new DownloadGameInfoBean();
			info.setSavePath(savePath);
			info.setState(DownloadManager.TO_DOWNLOAD);
			info.setCurrentPos(0);
			info.setEndPos(gameBean.gameSize);

			info.setGameId(gameBean.gameId);
			info.setGameName(gameBean.gameName);
			info.setPkgName(gameBean.pkgName);
			info.setGameVersionName(gameBean.gameVersionName);
			info.setVersionCode(gameBean.versionCode);
			info.setGameDownloadUrl(gameBean.gameDownloadUrl);
			info.setGameIconUrl(gameBean.gameIconUrl);
			info.setGameType(gameBean.gameType);
			info.setGamePlatform(gameBean.gamePlatform);
			info.setChannelId(gameBean.channel);
			info.setChannelName(gameBean.channel_name);
			info.setIsAcceleration(gameBean.isAcceleration);
			info.tui_game = gameBean.tui_game;
			info.setGameUnique(uniqueKey);
			File apkFile = new File(info.getSavePath());
			apkFile.delete();
			DownloadDbUtil.insert(info);
		} else {
			if (savePath.equals(info.getSavePath())) {// 保存路径一致
				info.setCurrentPos(info.getCurrentPos());
			} else {// 保存路径不一致
				info.setCurrentPos(0);
			}
			info.setSavePath(savePath);
			info.setState(DownloadManager.TO_DOWNLOAD);
			info.setEndPos(info.getEndPos());

			info.setGameId(gameBean.gameId);
			info.setGameName(gameBean.gameName);
			info.setPkgName(gameBean.pkgName);
			info.setGameVersionName(gameBean.gameVersionName);
			info.setVersionCode(gameBean.versionCode);
			info.setGameIconUrl(gameBean.gameIconUrl);
			info.setGameType(gameBean.gameType);
			info.setGamePlatform(gameBean.gamePlatform);
			info.setChannelId(gameBean.channel);
			info.setChannelName(gameBean.channel_name);
			info.setIsAcceleration(gameBean.isAcceleration);
			info.setTui_game(gameBean.tui_game);
			info.setGameUnique(uniqueKey);
			DownloadDbUtil.update(info);
		}
		gameInfo = info;
		notifyWaiting(info);
	}

	/**
	 * Every download is queued at low priority in the pool's priority queue.
	 */
	@Override
	public int getPriority() {
		return PRIORITY.PRIORITY_LOW;
	}
	/**
	 * Stores the paused record, then reports it. When pause supplied a listener, the task
	 * callback's onPaused runs before listener.onPaused in the same runnable; otherwise only the
	 * task callback is told.
	 */
	public void savePaused(final DownloadGameInfoBean bean) {
		DownloadDbUtil.updatePaused(bean); 
		if (listener != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onPaused(bean);
						}
						listener.onPaused();
					}
				});
			} else {
				if (callback != null) {
					callback.onPaused(bean);
				}
				listener.onPaused();
			}
		} else {
			if (callback != null) {
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onPaused(bean);
						}
					});
				} else {
					callback.onPaused(bean);
				}
			}
		}
	}
	/**
	 * onPauseing fires first. If execute is not looping, the stored record is marked paused and
	 * reported here; a missing record is skipped. If it is looping, clearing downloading makes the
	 * loop exit, and execute then saves and reports the pause itself.
	 */
	public void pause(DownloadManager.PauseCallback callback) {
		listener = callback;
		if (listener != null) {
			listener.onPauseing();
		}
		DownloadGameInfoBean bean = DownloadDbUtil.findByUnique(uniqueKey);
		if (!downloading && bean != null) {
			bean.setState(DownloadManager.DOWNLOAD_PAUSE);
			savePaused(bean);
		}
		downloading = false;
	}

	/**
	 * Runs on a pool worker and returns false on every path.
	 */
	@Override
	public boolean execute() throws Exception {

		BufferedRandomAccessFile brf = null;
		InputStream inputStream = null;
		downloading = true;
		// The record is re-read. A changed save path resets the position to 0, and a download
		// already in the DOWNLOADED state restarts from zero with its file deleted.
		DownloadGameInfoBean info = DownloadDbUtil.findByUnique(uniqueKey);

		if (info != null) {
			// 保存目录不相同 重新下载
			if (savePath.equals(info.getSavePath())) {
				info.setCurrentPos(info.getCurrentPos());
			} else {
				info.setCurrentPos(0);
				info.setState(DownloadManager.TO_DOWNLOAD);
			}
		}
		// A missing record is rebuilt from gameBean with the same fields as in initGameInfo, and
		// any file at savePath is deleted.
		if (info == null) {
			info = new DownloadGameInfoBean();
			info.setSavePath(savePath);
			info.setState(DownloadManager.TO_DOWNLOAD);
			info.setCurrentPos(0);
			info.setEndPos(gameBean.gameSize);

			info.setGameId(gameBean.gameId);
			info.setGameName(gameBean.gameName);
			info.setPkgName(gameBean.pkgName);
			info.setGameVersionName(gameBean.gameVersionName);
			info.setVersionCode(gameBean.versionCode);
			info.setGameDownloadUrl(gameBean.gameDownloadUrl);
			info.setGameIconUrl(gameBean.gameIconUrl);
			info.setGameType(gameBean.gameType);
			info.setGamePlatform(gameBean.gamePlatform);
			info.setChannelId(gameBean.channel);
			info.setChannelName(gameBean.channel_name);
			info.setIsAcceleration(gameBean.isAcceleration);
			info.setTui_game(gameBean.tui_game);
			info.setGameUnique(uniqueKey);
			File apkFile = new File(info.getSavePath());
			apkFile.delete();
		} else if (info.getState() == DownloadManager.DOWNLOADED) {
			info.setCurrentPos(0);
			info.setState(DownloadManager.TO_DOWNLOAD);
			File apkFile = new File(info.getSavePath());
			apkFile.delete();
		}
		this.gameInfo = info;

		// 记录当前网络状态：0 无网络，1 wifi，2 移动网络
		int netState = 0;
		if (CommonHelper.isNetworkAvailable()) {
			if (CommonHelper.isWifi()) {
				netState = 1;
			} else {
				netState = 2;
			}
		}
		info.setNetState(netState);
		info.setSpeed(0);
		try {
			File file = new File(info.getSavePath());
			if (!file.exists()) {
				file.createNewFile();
			}
			// The resume offset is the file's actual length, not the stored position; currentPos
			// is overwritten with it once the connection is open.
			long validLength = file.length();

			// The space check compares free space against the bytes still missing. For example,
			// gameSize 100,000,000 with 40,000,000 on disk needs more than 60,000,000 available.
			// Otherwise the record becomes DOWNLOAD_MEMORY_OUT and onFailed fires without any
			// request.
			if (StorageUtils.getAvailableSdcardSize() <= gameBean.gameSize - validLength) {
				info.setState(DownloadManager.DOWNLOAD_MEMORY_OUT);
				DownloadDbUtil.update(info);
				notifyFailed(info, "");
			} else {
				URL mURL = new URL(info.gameDownloadUrl.replaceAll(" ", "%20"));
				HttpURLConnection httpConn = (HttpURLConnection) mURL
						.openConnection();
				httpConn.setConnectTimeout(5000);
				httpConn.setRequestMethod("GET");

				httpConn
						.setRequestProperty(
								"Accept",
								"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				httpConn.setRequestProperty("Accept-Language", "");
				httpConn.setRequestProperty("Referer", gameBean.gameDownloadUrl);
				httpConn.setRequestProperty("Charset", "UTF-8");

				httpConn.setRequestProperty("Range", "bytes=" + validLength
						+ "-");
				httpConn
						.setRequestProperty("Accept-Connection", "identity");
				httpConn
						.setRequestProperty(
								"User-Agent",
								"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				httpConn.setRequestProperty("Connection", "Keep-Alive");
				
				// The stream is taken before the status check. For a 302, it is replaced by the
				// stream openStream opens at the Location, and openStream also sets endPos.
				inputStream = httpConn.getInputStream();
				if (httpConn.getResponseCode() == 302) {
					String location = httpConn.getHeaderField("Location");
					inputStream = this.openStream(location, validLength, info);
				} else {
					// The remaining Content-Length plus the bytes already on disk gives the full
					// file size.
					info.setEndPos(httpConn.getContentLength() + validLength);
				}
				// The record is saved as DOWNLOADING and onStart fires before the first byte is
				// read.
				info.setCurrentPos(validLength);
				info.setState(DownloadManager.DOWNLOADING);
				DownloadDbUtil.update(info);
				notifyStarted(info);

				byte[] buf = new byte[32 * 1024];
				int len = 0;
				// Writing starts at validLength, the same offset as the Range request, so the file
				// grows without gaps.
				brf = new BufferedRandomAccessFile(file, "");
				brf.seek(validLength);
				this.lastSpeedPos = validLength;
				// The loop ends at end of stream, with downloading still true, or when downloading
				// is cleared by pause or by the catch below.
				while (downloading) {
					currentTime = System.currentTimeMillis();
					try{
						len = inputStream.read(buf, 0, buf.length);
						if (-1 == len){
							if(info.tui_game != 2){//tui_game 不为 2 时在文件末尾写入附加数据
								ApkExtraUtil.writeExtraData(brf, info.getCurrentPos(), ApkExtraUtil.getExtraData(SysaVikSpeedApplication.getAppContext()));
							}
							break;
						}
						brf.write(buf, 0, len);
						info.setCurrentPos(info.getCurrentPos() + len);
	                }catch(Exception e){
	                	 // A read or write failure stops the loop and marks needRestart. The code
	                	 // after the loop then saves the task as paused, so restartIfNeeded can
	                	 // queue it again.
	                	 Log.e("DOWNlOADDD_Paused","mCatch"+gameBean.gameName+"==="+info.getCurrentPos());
	                	 downloading = false;
	                	 needRestart = true;
	                	 e.printStackTrace();
	                 }
					// 定时通知进度、计算速度并保存数据库
					if (currentTime - lastProgressTime > 600) {
						// Progress is reported at most about every 600 ms.
						notifyProgress(info);
						lastProgressTime = currentTime;
					}
					if (currentTime - lastSpeedTime > 1000) {
						// Gives bytes per second over a window longer than 1 s: 2,000,000 new
						// bytes in 1,250 ms give 2,000,000 * 1000 / 1250 = 1,600,000. A negative
						// result is clamped to 0.
						long currentSpeed = (info.getCurrentPos() - lastSpeedPos)
								* 1000 / (currentTime - lastSpeedTime);
						if (currentSpeed < 0)
							currentSpeed = 0;
						info.setSpeed(currentSpeed);
						lastSpeedPos = info.getCurrentPos();
						lastSpeedTime = currentTime;
					}
					 if (currentTime - lastSaveTime > 10000) {
					 // The position is stored at most about every 10 s, which limits database
					 // writes. A later run resumes from the file length rather than from this
					 // stored value.
					 DownloadDbUtil.updateProgress(info);
					 lastSaveTime = currentTime;
					 }
				}
				// If downloading is still true, the stream ended normally, so the record is saved
				// as DOWNLOADED and onFinished fires. Otherwise it is saved as paused and reported
				// through savePaused.
				if (!downloading) {
					info.setState(DownloadManager.DOWNLOAD_PAUSE);
					DownloadDbUtil.updateProgress(info);
					savePaused(info);
				} else {
					info.setState(DownloadManager.DOWNLOADED);
					DownloadDbUtil.update(info);
					notifyFinished(info);
				}
				brf.close();
				inputStream.close();
			}
		} catch (Exception e) {
			// Any other exception, such as failing to create the file or open the connection,
			// marks the record DOWNLOAD_ERROR, reports onFailed and closes whatever was opened.
			Log.e("DOWNlOADDD_Paused","DOWNLOAD_ERROR"+gameBean.gameName);
			info.setState(DownloadManager.DOWNLOAD_ERROR);
			DownloadDbUtil.update(info);
			notifyFailed(info, "");
			try {
				if (brf != null) {
					brf.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			e.printStackTrace();
		}
		return false;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Queues the same game bean again as a new task through DownloadManager. The flag is cleared
	 * first, so a second call does nothing.
	 */
	public void restartIfNeeded(){
		if (needRestart) {
			Log.e("DOWNlOADDD_Paused","mNeedRestart"+ gameBean.gameName);
			needRestart = false;
			DownloadManager.getInst().addDownloadTask(this.handler, gameBean, "下载失败自动重试");
		}
	}
	
	/**
	 * Reflects the shared flag, so it is false before execute starts and after pause.
	 */
	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * Receiver of this task's events. This class calls onWaiting, onStart, onProgress, onPaused,
	 * onFinished and onFailed, but never onInstall, onRemove or onDelete.
	 */
	public interface TaskCallback {
		void onStart(DownloadGameInfoBean info);

		void onFailed(DownloadGameInfoBean info, String error);
		
		void onInstall(String packageName);

		void onProgress(DownloadGameInfoBean info);

		void onRemove(String info);

		void onFinished(DownloadGameInfoBean info);

		void onPaused(DownloadGameInfoBean info);

		void onWaiting(DownloadGameInfoBean info);

		void onDelete(DownloadGameInfoBean info);

	}


}
