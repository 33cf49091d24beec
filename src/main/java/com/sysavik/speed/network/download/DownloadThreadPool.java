/*
 * Runs queued priority tasks on a fixed set of threads. The singleton starts one worker per
 * allowed download, with the count read from preferences and defaulting to 3, and each worker
 * repeatedly takes the head of a shared PriorityBlockingQueue and runs it. Workers wait on the
 * queue in 30 ms slices while it is empty, so a stop request is noticed quickly. destroy stops and
 * drops every worker, clears the queue and resets the singleton, so the next getInstance builds a
 * new pool.
 */
package com.sysavik.speed.network.download;

import com.sysavik.speed.network.PriorityTask;
import com.sysavik.speed.utils.PreferenceHelper;

import java.util.concurrent.PriorityBlockingQueue;

public final class DownloadThreadPool {
	
	private static DownloadThreadPool sInstance = null;
	public Worker[] mWorkers;
	/**
	 * This is static, but each new instance reassigns it from preferences, and destroy uses it as
	 * the worker count.
	 */
	private static int maxWorkers =3; 
	private PriorityBlockingQueue<PriorityTask> taskQueue = new PriorityBlockingQueue();

	private DownloadThreadPool() {
		maxWorkers = new PreferenceHelper().getInt("allowDownloadNum", 3);
		mWorkers = new Worker[maxWorkers];
		for (int i = 0; i < mWorkers.length; i++) {
		    mWorkers[i] = new Worker();
		}
	}
	
	
	/**
     * 将第一个未处于运行标记的 worker 重新标记为运行
     */
    public void startOneOfWorkers() {
        if(mWorkers != null){
            for (int i = 0; i < mWorkers.length; i++) {
                if(!mWorkers[i].running){
                    mWorkers[i].resumeRunning();
                    return;
                }
            }
        }
    }
	
	public static DownloadThreadPool getInstance() {
		if (sInstance == null)
			synchronized (DownloadThreadPool.class) {
				if (sInstance == null)
					sInstance = new DownloadThreadPool();
			}
		return sInstance;
	}

	public void addTask(PriorityTask task) {
		synchronized (this.taskQueue) {
			this.taskQueue.add(task);
			this.taskQueue.notifyAll();
		}
	}
	public synchronized void destroy() {
		for (int i = 0; i < maxWorkers; i++) {
			mWorkers[i].stopRunning();
			mWorkers[i] = null;
		}
		this.taskQueue.clear();
		sInstance = null;
	}
	public void removeTask(PriorityTask task) {
		synchronized (this.taskQueue) {
			this.taskQueue.remove(task);
			this.taskQueue.notifyAll();
		}
	}

	/**
	 * Each worker starts its own thread from the constructor, so building the pool launches every
	 * worker at once.
	 */
	private class Worker extends Thread{
		
		private volatile boolean running = true;

		public Worker() {
			this.start();
		}
        public void resumeRunning() {
            running = true;
        }

        public void stopRunning() {
            running = false;
        }
		
		
		@Override
        public void run() {
            
            while(running){
                try {
                    PriorityTask workTask = null;
                    
                    synchronized (taskQueue) {
                        while(running && taskQueue.isEmpty()){
                            try {
                                taskQueue.wait(30);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        workTask = taskQueue.poll();
                    }
                    if(workTask != null){
                        // Exceptions from execute are caught per task, so one failing task does
                        // not end the worker thread.
                        workTask.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
		
		
		
	}

	

}
