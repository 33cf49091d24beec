/*
 * Uploads one file as the multipart part "resIds" to a given URL, using the shared client from
 * HttpClientHolder. It reports start, byte progress, success and error to an optional callback.
 * With no Handler, each notify method calls the callback at once on the thread running execute;
 * with a Handler, it posts the call to that Handler's thread instead. The "code" field of the
 * server's JSON reply decides the outcome, and code 2 also sends the user to the login screen.
 */
package com.sysavik.speed.network.upload;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;

import com.sysavik.speed.network.PRIORITY;
import com.sysavik.speed.network.PriorityTask;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ToastHelper;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileUploadTask extends PriorityTask {

    private File file;
    private String filePath;
    private String url;
    private FileUploadCallback callback;
    private AndroidHttpClient httpClient;
    private Handler handler;
    /**
     * Set to the file's length when the task is built and reported as the total in every progress
     * call; it stays 0 if the file did not exist at that moment.
     */
    private long resumeOffset = 0;

    private Context context;

    /**
     * Subclasses may override this; getPriority turns a returned 0 into the low priority.
     */
    protected int getDefaultPriority() {
        return PRIORITY.PRIORITY_MEDIUM;
    }

    @Override
    public int getPriority() {
        int priority = getDefaultPriority();
        if (priority == 0) {
            priority = PRIORITY.PRIORITY_LOW;
        }
        return priority;
    }

    public interface FileUploadCallback {
        public void onStart(String filePath);

        public void onProgress(String filePath, long total, long uploaded);

        public void onSuccess(String filePath, Object object);

        public void onError(String filePath, String error);
    }

    /**
     * The file length is read here rather than at upload time, so a file that changes size
     * afterwards still reports its old length as the total.
     */
    public FileUploadTask(Context context, Handler handler, String filePath,
            String url, FileUploadCallback callback) {
        this.context = context;
        this.handler = handler;
        this.file = new File(filePath);
        this.url = url;
        this.filePath = filePath;
        if (file.exists()) {
            resumeOffset = file.length();
        }
        this.callback = callback;
        httpClient = HttpClientHolder.getInstance().getClient();
    }

    protected void notifyProgress(final long progress) {
        if (this.callback != null) {
            if (this.handler == null) {
                // The file length goes to total and the byte count goes to uploaded. Both are
                // narrowed to int, so values above Integer.MAX_VALUE wrap.
                this.callback.onProgress(filePath, (int) resumeOffset, (int) progress);
            } else {
                // One Runnable is posted per progress event, and the Handler runs them later, in
                // order, on its own thread.
                this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onProgress(filePath, (int) resumeOffset, (int) progress);
                    }
                });
            }
        }
    }

    private void notifyStart() {
        if (this.callback != null) {
            if (this.handler == null) {
                this.callback.onStart(filePath);
            } else {
                this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onStart(filePath);
                    }
                });
            }
        }
    }

    private void notifySuccess() {
        if (this.callback != null) {
            if (this.handler == null) {
                this.callback.onSuccess(filePath, this);
            } else {
                this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onSuccess(filePath, FileUploadTask.this);
                    }
                });
            }
        }
    }

    private void notifyError(final String error) {
        if (this.callback != null) {
            if (this.handler == null) {
                this.callback.onError(filePath, error);
            } else {
                this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onError(filePath, error);
                    }
                });
            }
        }
    }

    @Override
    public boolean execute() throws Exception {
        HttpPost httppost = new HttpPost(this.url);
        // The listener fires on every write with the running byte count, which includes multipart
        // headers and boundaries as well as the file bytes.
        MultipartEntityWithProgress multipartEntity = new MultipartEntityWithProgress(
                new MultipartEntityWithProgress.ProgressListener() {

                    @Override
                    public void onProgress(long bytes) {
                        notifyProgress(bytes);
                    }
                });
        multipartEntity.addPart("resIds", new FileBody(file));
        httppost.setEntity(multipartEntity);
        try {
            // Start is reported before the request is sent, and the response is then awaited on
            // the thread running execute.
            notifyStart();
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String json = EntityUtils.toString(response.getEntity(), "UTF-8");
                
                JSONObject object = new JSONObject(json);
                int code = object.optInt("code");
                // Code 1 means success. Any other code reports the "src" string from "data", or an
                // empty string when "data" is absent.
                if (code == 1) {
                    notifySuccess();
                } else {
                    JSONObject data = object.optJSONObject("data");
                    notifyError(data == null ? "" : data.optString("src"));
                    // Code 2 also opens the login screen and shows a long toast, after the error
                    // callback has already been called or posted.
                    if (code == 2) {
                        // 登录过期
                        ActivityLauncher.openLogin(context);
                        ToastHelper.showLong(context, "登录过期或账号在其他设备登录!");
                    }
                }
            } else {
                if (response.getEntity() != null) {
                    // The body of a non-200 reply is consumed so the shared client's connection is
                    // released; the error text is then the bare status code, such as "500".
                    response.getEntity().consumeContent();
                }
                notifyError(String.valueOf(response.getStatusLine().getStatusCode()));
            }
        } catch (IOException e) {
            // Only IOException becomes an error callback; a JSON parse failure escapes execute to
            // its caller.
            e.printStackTrace();
            notifyError(e.toString());
        }
        // Returns true on every path that completes, whether or not the upload succeeded.
        return true;
    }

}
