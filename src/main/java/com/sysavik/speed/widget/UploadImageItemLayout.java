/*
 * Shows one image tile in an upload list: thumbnail, an ImageUploadButton that shows upload state,
 * an overlay text and a delete icon. setFilePath stores the target URL and path, loads the
 * thumbnail and queues an upload through UploadImageManager. The layout registers with
 * UploadImageManager as an upload callback during inflation and unregisters when
 * ActivityDestroyManager reports the activity destroyed. Each upload callback posts its UI work
 * through mHandler. mResId and mResUrl are set only by onSucess; every other state clears them to
 * empty strings.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.UploadImageManager;
import com.sysavik.speed.network.upload.ImageScanner;
import com.sysavik.speed.network.upload.ImageUploadTask;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.view.ImageUploadButton;

import java.lang.ref.WeakReference;

public class UploadImageItemLayout extends RelativeLayout implements ImageUploadTask.UploadCallback, ActivityDestroyManager.ActivityDestroyListener {
	private OnUploadImageItemListener mOnUploadImageItemListener;
	private ImageUploadButton mUploadButton;
	private TextView mLayerText;
	/**
	 * Creates thumbnails for the image view; it is built at the end of onFinishInflate.
	 */
	private ImageScanner mUtil;
	private ImageView mImageView;
	private ImageView mDeleteImage;
	private ImageUploadTask mUploadImageRequest;
	private String mUrl;
	private String mFilePath;
	private String mResId;
	private String mResUrl;
	/**
	 * Created in onFinishInflate with the no-argument Handler constructor, so posted work runs on
	 * that thread's Looper.
	 */
	private UploadImageHandler mHandler;
	
	public UploadImageItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns false until setFilePath stores a matching path. The argument must be non-null
	 * because equals is called on it.
	 */
	@Override
	public boolean contains(String filePath) {
		return filePath.equals(mFilePath);
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getResId() {
		return mResId;
	}


	public String getResUrl() {
		return mResUrl;
	}

	/**
	 * Removes only the upload-manager registration. The ActivityDestroyManager registration made
	 * in onFinishInflate is left as it is.
	 */
	@Override
	public void onActivityDestory() {
		UploadImageManager.getInstance().unregisterUploadImageListener(this);
	}
	
	/**
	 * Error and failure both show the overlay text, pass the state to the button and clear the
	 * stored result, so getResId then returns "".
	 */
	@Override
	public void onError(final String filePath, final String msg) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLayerText.setVisibility(View.VISIBLE);
				mUploadButton.onError(filePath, msg);
				mResId = "";
				mResUrl = "";
			}
		});
	}

	@Override
	public void onFail(final String filePath) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLayerText.setVisibility(View.VISIBLE);
				mUploadButton.onFail(filePath);
				mResId = "";
				mResUrl = "";
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLayerText = findViewById(R.id.layout_upload_image_layout_layer);
		mImageView= findViewById(R.id.layout_upload_image_layout_img);
		mDeleteImage = findViewById(R.id.layout_upload_image_layout_delete);
		mUploadButton = findViewById(R.id.layout_upload_image_layout_upload_btn);
		// The handler must exist before the manager registration below, because any callback that
		// arrives posts through mHandler at once.
		mHandler = new UploadImageHandler(this);
		UploadImageManager.getInstance().registerUploadImageListener(this);
		ActivityDestroyManager.getInstance().register(getContext(), this);
		mUploadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on a succeeded image asks the owner to replace it. A tap on a failed image
				// queues the same URL and path again and keeps the new task, and taps in other
				// states do nothing.
				if(mUploadButton.getState() == UploadImageManager.STATE_SUCESS){
					if(mOnUploadImageItemListener != null){
						mOnUploadImageItemListener.onReplace(mFilePath);
					}
				}else if(mUploadButton.getState() == UploadImageManager.STATE_FAIL){
					//重试
					mUploadImageRequest = UploadImageManager.getInstance().addUploadTask(mUrl, mFilePath);
				}
			}
		});
		
		mDeleteImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete is forwarded and the upload task released only when a listener is
				// set.
				if(mOnUploadImageItemListener != null){
					mOnUploadImageItemListener.onDelete(mFilePath);
					if(mUploadImageRequest != null){
						mUploadImageRequest.release();
					}
				}
			}
		});
		mUtil = new ImageScanner(getContext());
	}
	
	/**
	 * Posted Runnables run directly and never reach this method. Only plain Message objects sent
	 * to mHandler arrive here through UploadImageHandler.
	 */
	private void handleMessage(){
		
	}
	
	@Override
	public void onPrepare(final String filePath) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onPrepare(filePath);
				mResId = "";
				mResUrl = "";
			}
		});
	}

	@Override
	public void onProgress(final String filePath, final int progress) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onProgress(filePath, progress);
				mResId = "";
				mResUrl = "";
			}
		});
	}

	@Override
	public void onStart(final String filePath) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onStart(filePath);
				mResId = "";
				mResUrl = "";
			}
		});
	}

	@Override
	public void onSucess(final String filePath,final String resId,final String resUrl) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				// The button receives resId only, while resUrl is kept in this layout for
				// getResUrl.
				mUploadButton.onSucess(filePath, resId);
				mResId = resId;
				mResUrl = resUrl;
			}
		});
	}

	public void setFilePath(String url, String filePath) {
		mUrl = url;
		mFilePath = filePath;
		// The null checks guard calls made before inflation. The upload is still queued, but the
		// thumbnail is not loaded.
		if(mUploadButton != null){
			mUploadButton.setFilePath(mFilePath);
		}
		if(mImageView != null){
			mUtil.loadThumbnail(mImageView, mFilePath);
		}
		// The returned task is kept so a later delete can release it. mUrl is kept for the retry
		// path in the button click handler.
		mUploadImageRequest =  UploadImageManager.getInstance().addUploadTask(url, mFilePath);
	}

	public void setOnUploadImageItemListener(OnUploadImageItemListener onUploadImageItemListener) {
		mOnUploadImageItemListener = onUploadImageItemListener;
	}

	public interface OnUploadImageItemListener{
		void onReplace(String filePath);
		void onDelete(String filePath);
	}
	
	/**
	 * Holds the layout only weakly, so messages still queued do not keep a detached layout in
	 * memory.
	 */
	private static class UploadImageHandler extends Handler{
		private WeakReference<UploadImageItemLayout> mWeakReference;
		
		public UploadImageHandler(UploadImageItemLayout layout){
			mWeakReference = new WeakReference<UploadImageItemLayout>(layout);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Forwards only while the layout is still reachable; after it has been collected,
			// messages are dropped.
			if(mWeakReference != null && mWeakReference.get() != null){
				mWeakReference.get().handleMessage();
			}
		}
	}
}
