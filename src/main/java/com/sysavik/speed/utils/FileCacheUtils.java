/*
 * Caches JSON for named pages as files under exampleapp/cache/json on the storage path from
 * CommonHelper, one file per page. It also offers general file read and write helpers.
 * getJsonCacheDir creates the directory on every call, so both saving and reading build paths
 * under an existing folder. Errors are printed; readers then return null or an empty string.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCacheUtils {
    public static String getJsonCacheDir(Context context) {
        // mkdirs is called when the directory is missing, and its result is not checked.
        String cache = CommonHelper.getSdCardPath(context) + "/exampleapp/cache/json";
        File dir = new File(cache);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return cache;
    }

    public static String getJsonCachePath(Context context, String page) {
        // Page "home" maps to <cache dir>/home.json.
        return getJsonCacheDir(context) + "/" + page + ".json";
    }

    public static String readFileToString(File file) {
        String str = null;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = fis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                // Decodes with the platform default charset, which matches the getBytes calls used
                // by the writers here.
                str = new String(bos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return str;
    }

    public static String getFileName(String filePath) {
        // When there is no slash, lastIndexOf gives -1 and the whole string is returned. For
        // example, "a/b.txt" gives "b.txt".
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public static void saveJsonCache(String json, Context context, String page) {
        // Null or empty JSON is skipped, so the previous cache file is kept.
        if (!TextUtils.isEmpty(json)) {
            String cacheFile = getJsonCachePath(context, page);
            try {
                // Opening without append truncates any earlier cache for this page.
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    fos.write(json.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFile(String fileName, String text, boolean append) {
        writeFile(fileName, text.getBytes(), append);
    }

    public static void writeFile(String fileName, byte[] bytes, boolean append) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        // Parent directories are created first so that opening the stream can succeed.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // With append true, bytes go after the existing content; with false, the file is
            // replaced.
            fos = new FileOutputStream(file, append);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readJsonCache(Context context, String page) {
        if (!TextUtils.isEmpty(page)) {
            String cacheFile = getJsonCachePath(context, page);
            try {
                File f = new File(cacheFile);
                // A missing cache file throws here and the method returns "". An empty file yields
                // a zero-length buffer, and the result is also "".
                FileInputStream fis = new FileInputStream(cacheFile);
                try {
                    byte[] cacheBuffer = new byte[(int) f.length()];
                    String json = "";
                    if (-1 != fis.read(cacheBuffer)) {
                        json = new String(cacheBuffer);
                    }
                    return json;
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String readFileToString(String path) {
        String str = null;
        // A null or empty path returns null without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            str = readFileToString(new File(path));
        }
        return str;
    }
}
