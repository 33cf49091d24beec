/*
 * Runs image uploads through a thread pool, with at most one task per file path, and relays task
 * callbacks to registered listeners. addUploadTask stores each new task in a map keyed by path and
 * hands it to the pool. The single internal callback given to every task removes the path on
 * error, failure or success, so the same file can be uploaded again. It forwards each event only
 * to listeners whose contains() accepts the path. The map, callback and listener list are static
 * fields assigned in the public constructor, so each new instance replaces the ones the earlier
 * instance used.
 */
package com.sysavik.speed.manager;

import android.text.TextUtils;

import com.sysavik.speed.network.upload.ImageUploadTask;
import com.sysavik.speed.network.upload.UploadThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadImageManager
{
    private static UploadImageManager sInstance;
    private static HashMap<String, ImageUploadTask> uploadTasks;
    private static ImageUploadTask.UploadCallback uploadListener;
    private static List<ImageUploadTask.UploadCallback> listeners;

    public static int STATE_WAIT = 0;
    public static int STATE_PROGRESS = 1;
    public static int STATE_FAIL = 2;
    public static int STATE_SUCESS = 3;

    public UploadImageManager()
    {
        uploadTasks = new HashMap<String, ImageUploadTask>();
        uploadListener = new ImageUploadTask.UploadCallback()
        {

            @Override
            public boolean contains(String path)
            {
                // Returns false. This callback only relays events and is never placed in
                // listeners.
                return false;
            }

            @Override
            public void onError(String path, String error)
            {
                // Terminal events drop the path before listeners run, so a listener that retries
                // from onError gets a new task instead of the old one.
                uploadTasks.remove(path);
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    if (listeners.get(i).contains(path))
                    {
                        listeners.get(i).onError(path, error);
                    }
                }
            }

            @Override
            public void onFail(String path)
            {
                uploadTasks.remove(path);
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    if (listeners.get(i).contains(path))
                    {
                        listeners.get(i).onFail(path);
                    }
                }
            }

            @Override
            public void onPrepare(String path)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    if (listeners.get(i).contains(path))
                    {
                        listeners.get(i).onPrepare(path);
                    }
                }
            }

            @Override
            public void onProgress(String path, int progress)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    if (listeners.get(i).contains(path))
                    {
                        listeners.get(i).onProgress(path, progress);
                    }
                }
            }

            @Override
            public void onStart(String path)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    if (listeners.get(i).contains(path))
                    {
                        listeners.get(i).onStart(path);
                    }
                }
            }

            @Override
            public void onSucess(String path, String image, String extra)
            {
                uploadTasks.remove(path);
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    if (listeners.get(i).contains(path))
                    {
                        listeners.get(i).onSucess(path, image, extra);
                    }
                }
            }
        };

        // Created after the callback, which reads this list only when an event arrives.
        listeners = new ArrayList<ImageUploadTask.UploadCallback>();
    }

    /**
     * Lazily creates the single instance, re-checking under the class lock so that racing first
     * calls construct only once.
     */
    public static UploadImageManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (UploadImageManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new UploadImageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the existing task when the path is already stored. For a null or empty path it
     * reports onError and returns null. For example, two calls with the same path create one task
     * and return it both times, until a terminal event removes the path.
     */
    public ImageUploadTask addUploadTask(String action, String imagePath)
    {
        if (!uploadTasks.containsKey(imagePath))
        {
            if (!TextUtils.isEmpty(imagePath))
            {
                uploadTasks.put(imagePath,
                        new ImageUploadTask(action, imagePath, uploadListener));
                UploadThreadPool.getInstance().addTask(uploadTasks.get(imagePath));
                return uploadTasks.get(imagePath);
            }
            else
            {
                uploadListener.onError(imagePath, "文件不存在!");
                return null;
            }
        }
        else
        {
            return uploadTasks.get(imagePath);
        }
    }

    /**
     * Lets a caller report a failure for a path. Like a task's own onFail, this removes the path
     * from the map and notifies matching listeners.
     */
    public void notifyUploadFail(String imagePath)
    {
        uploadListener.onFail(imagePath);
    }

    /**
     * Null callbacks and callbacks already registered are ignored.
     */
    public void registerUploadImageListener(
            ImageUploadTask.UploadCallback callback)
    {
        if (callback != null && !listeners.contains(callback))
        {
            listeners.add(callback);
        }
    }

    public void unregisterUploadImageListener(
            ImageUploadTask.UploadCallback callback)
    {
        if (callback != null && listeners.contains(callback))
        {
            listeners.remove(callback);
        }
    }
}
