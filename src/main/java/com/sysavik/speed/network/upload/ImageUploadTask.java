/*
 * Uploads one image file as the multipart part "image" to the image server plus a relative URL,
 * using a client of its own, and reports progress to a callback in whole percent. execute sends
 * the request on the caller's thread and maps the reply. Code 1 with a non-empty "src" gives
 * onSucess with "id" and "src". Code 1 without "src" gives onError. Any other code, or a non-200
 * status, gives onFail.
 */
package com.sysavik.speed.network.upload;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.sysavik.speed.config.Config;
import com.sysavik.speed.network.PRIORITY;
import com.sysavik.speed.network.PriorityTask;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ImageUploadTask extends PriorityTask {

	private AndroidHttpClient httpClient;
	private String url;
	private String filePath;
	private long fileLength;

	private UploadCallback callback;

	public interface UploadCallback {

		public void onStart(String filePath);

		// progress为不带%的进度整数(0到100)
		public void onProgress(String filePath, int progress);

		public void onFail(String filePath);

		public void onSucess(String filePath, String id, String src);

		public void onError(String filePath, String error);

		public boolean contains(String filePath);

		/**
		 * 准备上传，在构造任务时同步调用
		 */
		public void onPrepare(String filePath);

	}

	/**
	 * onPrepare runs synchronously here, before the task is queued or executed; release shuts down
	 * the client created here.
	 */
	public ImageUploadTask(String url, String filePath, UploadCallback callback) {
		this.url = url;
		this.filePath = filePath;
		this.callback = callback;
		this.httpClient = AndroidHttpClient.newInstance(filePath);
		if (this.callback != null) {
			this.callback.onPrepare(filePath);
		}
	}

	@Override
	public int getPriority() {
		return PRIORITY.PRIORITY_HIGH;
	}

	@Override
	public boolean execute() throws Exception {
		// 检查文件是否存在
		File file = new File(filePath);
		// A missing file is reported through onError and ends the task without sending any
		// request.
		if (file == null || !file.exists()) {
			if (this.callback != null) {
				this.callback.onError(filePath, filePath + "文件不存在");
			}
			return true;
		}
		this.fileLength = file.length();
		HttpPost httppost = new HttpPost(Config.IMAGE_SERVER + this.url);
		MultipartEntityWithProgress multipartEntity = new MultipartEntityWithProgress(
				new MultipartEntityWithProgress.ProgressListener() {

					@Override
					public void onProgress(long bytes) {
						// The byte count includes multipart framing, so the ratio can pass 100 and
						// is clamped. Example: 1500 bytes written for a 2000-byte file gives 75.
						if (callback != null && fileLength != 0) {
							int progress = (int) (bytes * 100 / fileLength);
							if (progress < 0) {
								progress = 0;
							}
							if (progress > 100) {
								progress = 100;
							}
							callback.onProgress(filePath, progress);
						}
					}
				});
		multipartEntity.addPart("image", new FileBody(file));
		httppost.setEntity(multipartEntity);
		// For an empty file, neither onStart nor any progress is reported, though the request is
		// still sent.
		if (this.callback != null && fileLength != 0) {
			this.callback.onStart(filePath);
		}
		// Network failures throw out of execute here, and the caller handles them.
		HttpResponse response = httpClient.execute(httppost);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONObject object = new JSONObject(json);
			int code = object.optInt("code");
			if (code == 1) {
				JSONObject dataObject = object.optJSONObject("data");
				if (dataObject == null) {
					dataObject = new JSONObject();
				}
				String src = dataObject.optString("src");
				String id = dataObject.optString("id");
				if (this.callback != null && !TextUtils.isEmpty(src)) {
					this.callback.onSucess(filePath, id, src);
				} else {
					if (this.callback != null) {
						this.callback.onError(filePath, "上传失败");
					}
				}
			} else {
				if (this.callback != null) {
					this.callback.onFail(filePath);
				}
			}
		} else {
			if (this.callback != null) {
				this.callback.onFail(filePath);
			}
		}
		return true;
	}

	public void release() {
		if (this.httpClient != null) {
			this.httpClient.getConnectionManager().shutdown();
		}
	}

	public String getFilePath() {
		return filePath;
	}

}
