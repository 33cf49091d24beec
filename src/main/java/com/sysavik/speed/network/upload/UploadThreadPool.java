/*
 * A lazily created singleton that starts three worker threads when it is constructed. Each worker
 * takes PriorityTask items from a shared queue and runs them one at a time. Callers add or remove
 * tasks under the queue's monitor and wake the waiting workers.
 */
package com.sysavik.speed.network.upload;

import com.sysavik.speed.manager.UploadImageManager;
import com.sysavik.speed.network.PriorityTask;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 图片上传线程池
 */
public final class UploadThreadPool {

	public static Object mLock = new Object();
	private static UploadThreadPool instance = null;
	public static int WORKER_NUM = 3;

	private PriorityBlockingQueue<PriorityTask> taskQueue = null;

	public WorkerThread[] mWorkers = null;

	/**
	 * 添加任务
	 */
	public void addTask(final PriorityTask task) {
		synchronized (taskQueue) {
			taskQueue.add(task);
			taskQueue.notifyAll();// 唤醒等待的工作线程
		}
	}

	/**
	 * 取消任务
	 */
	public void removeTask(final PriorityTask task) {
		synchronized (taskQueue) {
			taskQueue.remove(task);
			taskQueue.notifyAll();// 唤醒等待的工作线程
		}
	}

	private UploadThreadPool() {
		super();
		// 初始化线程队列
		taskQueue = new PriorityBlockingQueue<PriorityTask>();
		mWorkers = new WorkerThread[WORKER_NUM];
		for (int count = 0; count < mWorkers.length; count++) {
			mWorkers[count] = new WorkerThread();
		}
	}

	public static UploadThreadPool getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					// The constructor starts the workers, so they run from the first call to
					// getInstance.
					instance = new UploadThreadPool();
				}
			}
		}
		return instance;
	}

	/** 销毁 */
	public synchronized void destroy() {
		// 停止线程
		for (int count = 0; count < WORKER_NUM; count++) {
			// quit only clears the flag; the worker checks it while waiting on an empty queue or
			// after its current loop pass ends.
			mWorkers[count].quit();
			mWorkers[count] = null;
		}
		// 清空任务队列
		taskQueue.clear();
	}

	private class WorkerThread extends Thread {

		private volatile boolean running = true;

		public WorkerThread() {
			super();
			this.start();
		}

		public void quit() {
			running = false;
		}

		@Override
		public void run() {

			while (running) {
				PriorityTask runnable = null;
				Exception ex = null;
				try {
					synchronized (taskQueue) {
						while (runnable == null) {
							// Waits in 30 ms slices and releases the lock while waiting, so a quit
							// is noticed even when no notify arrives.
							while (taskQueue.isEmpty()) {
								if (!running) {
									return;
								}
								try {
									taskQueue.wait(30);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The queue is non-empty and the lock is held, so take returns without
							// blocking; which task it picks depends on how the tasks compare to
							// each other.
							runnable = taskQueue.take();
						}
					}
					if (runnable != null) {
						// Runs outside the lock so other workers can take tasks meanwhile.
						runnable.execute();
					}
				} catch (Exception e) {
					ex = e;
				}
				if (ex != null) {
					// 发生异常时通知上传失败
					ex.printStackTrace();
					// Any exception from a task is caught so the worker keeps running; only an
					// ImageUploadTask also triggers a failure notice with its file path.
					if(runnable instanceof ImageUploadTask){
						UploadImageManager.getInstance().notifyUploadFail(((ImageUploadTask)runnable).getFilePath());
					}
				}
			}
		}

	}
}
