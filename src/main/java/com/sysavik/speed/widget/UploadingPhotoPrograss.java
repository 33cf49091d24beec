/*
 * Shows a cancelable dialog with a circular progress bar and a text line, and updates it through a
 * handler so progress can be reported from any thread. setProgress posts a runnable that sends a
 * message carrying progress in arg1 and the maximum in arg2; the handler passes it through a weak
 * reference to onHandleMessage. The object registers itself with ActivityDestroyManager, and
 * onActivityDestory drops pending messages, cancels the dialog and nulls the fields, after which
 * setProgress does nothing.
 */
package com.sysavik.speed.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.view.CircleCustomProgress;

import java.lang.ref.WeakReference;

/**
 * 上传图片的时候展示进度用的dialog！
 */
public class UploadingPhotoPrograss implements ActivityDestroyManager.ActivityDestroyListener
{
	/**圆形进度条*/
	private CircleCustomProgress mCircleCustomProgress;
	
	/**加载框*/
	private Dialog mDlgLoading;
	
	/**提示*/
	private TextView mTextViewLoading;
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds this object.
	 */
	private UploadingHandler mHandler = new UploadingHandler(this);
	
	public UploadingPhotoPrograss(Context context, String content)
	{
		ActivityDestroyManager.getInstance().register(context, this);
				
		//读数据加载框
		mDlgLoading = new Dialog(context, R.style.weizhong_dialog2);
		
		mDlgLoading.setCancelable(true);
		mDlgLoading.setContentView(R.layout.layout_uploading_circle_progress);
		mCircleCustomProgress = mDlgLoading.findViewById(R.id.layout_uploading_circle_progress_progress);
		mTextViewLoading = mDlgLoading.findViewById(R.id.layout_uploading_circle_progress_text);
		mTextViewLoading.setText(content);
		mCircleCustomProgress.setRoundWidth(8);
		mCircleCustomProgress.setTextSize(25);
		mCircleCustomProgress.setCricleColor(context.getResources().getColor(R.color.huise));
	}
	
	/**
	 * 处理消息
	 * @param msg
	 */
	private void onHandleMessage(Message msg)
	{
		// arg2 carries the maximum and arg1 the current value, as packed in setProgress.
		mCircleCustomProgress.setMax(msg.arg2);
		mCircleCustomProgress.setProgress(msg.arg1);
	}

	/**
	 * dialog 取消
	 */
	public void cancelDia()
	{
		if (mDlgLoading != null)
		{
			// Unlike closDia, this calls cancel even when the dialog is not showing, which also
			// runs any cancel listener.
			mDlgLoading.cancel();
		}
	}

	/**
	 * dialog 关闭
	 */
	public void closDia()
	{
		if (mDlgLoading != null && mDlgLoading.isShowing())
		{
			mDlgLoading.dismiss();
		}
	}

	/**
	 * 判断dialog是否显示
	 *
	 * @return boolean
	 */
	public boolean dialogisShowing()
	{
		return mDlgLoading.isShowing();
	}

	@Override
	public void onActivityDestory()
	{
		if (mHandler != null)
		{
			mHandler.removeCallbacksAndMessages(null);
			// Nulling it makes later setProgress calls return early.
			mHandler = null;
		}
		if (mDlgLoading != null)
		{
			mDlgLoading.cancel();
			mDlgLoading = null;
		}
		mTextViewLoading = null;
		mCircleCustomProgress = null;
		
	}
	
	/**
	 * 设置进度条进度
	 */
	public void setProgress(final int progress, final int max)
	{
		// Local copy so the runnable keeps using this handler even if mHandler is nulled after the
		// post.
		final UploadingHandler handler = mHandler;
		if (handler == null)
		{
			return;
		}
		handler.post(new Runnable() {
			
			@Override
			public void run()
			{
				Message msg = Message.obtain();
				msg.arg1 = progress;
				msg.arg2 = max;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * dialog 显示
	 */
	public void showDia()
	{
		if (mDlgLoading != null)
		{
			mDlgLoading.show();
		}
	}
	
	/**
     * 定义handler 类，消息处理
     *
     */
	private static class UploadingHandler extends Handler
	{
		private WeakReference<UploadingPhotoPrograss> weakReference;
		public UploadingHandler(UploadingPhotoPrograss uploadingPhotoPrograss)
		{
			// A weak reference lets the dialog owner be collected while messages are still queued.
			weakReference = new WeakReference<UploadingPhotoPrograss>(uploadingPhotoPrograss);
		}
		
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (weakReference!=null && weakReference.get()!=null)
			{
				weakReference.get().onHandleMessage(msg);
			}
		}
	}
}
