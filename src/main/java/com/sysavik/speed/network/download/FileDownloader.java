/*
 * Streams a URL into targetPath plus ".tmp" through one shared async client, renaming that file
 * onto targetPath on success and deleting it on failure, so the target name is reserved for
 * completed responses.
 */
package com.sysavik.speed.network.download;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 异步下载一个文件到指定路径.
 */
public class FileDownloader {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void download(String url, final String targetPath) {
        final File target = new File(targetPath);
        // A bare file name has no parent, so no directories are made then.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // The temp name differs from the target, so a failed download leaves any existing target
        // file untouched.
        client.get(url, new FileAsyncHttpResponseHandler(new File(targetPath + ".tmp")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                file.renameTo(target);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                file.delete();
            }
        });
    }
}
