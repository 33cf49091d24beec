/*
 * Gives subclasses a background looper: onCreate starts a HandlerThread, binds a Handler to it and
 * routes every message on that handler to the overridable dispatchMessage, while onDestroy quits
 * the thread. onBind returns null, so the service cannot be bound.
 */
package com.sysavik.speed.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

public class BaseService extends Service {

	protected HandlerThread handlerThread;

	protected Handler handler;

	public void dispatchMessage(Message msg){

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread = new HandlerThread("examplecorp");
		handlerThread.start();

		handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				dispatchMessage(msg);
				// Returning false lets the Handler's own handleMessage also run after this
				// callback.
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handlerThread != null){
			handlerThread.quit();
		}
	}

}
