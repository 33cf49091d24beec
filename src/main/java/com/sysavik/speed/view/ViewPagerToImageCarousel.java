/*
 * A ViewPager that advances one page every 3000 ms through a self-rescheduling handler message,
 * pauses when a finger goes down and resumes on release or cancel, and sets its height from an
 * exact width by an X:Y ratio. It registers with ActivityDestroyManager on construction, and the
 * destroy callback clears pending messages and drops the handler. startCarousel begins the cycle
 * and stopCarousel cancels it.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sysavik.speed.observer.ActivityDestroyManager;

import java.lang.ref.WeakReference;

public class ViewPagerToImageCarousel extends ViewPager implements
		ActivityDestroyManager.ActivityDestroyListener {

	/**
	 * The one message code for every scheduled advance; removing it cancels the pending step.
	 */
	private static final int IMAGECAROUSEL = 0;

	private ImageCarouselHandler mHandler = new ImageCarouselHandler(this);

	/**
	 * Default ratio is 9 wide to 4 high: an exact width of 900 px gives 900 * 4 / 9 = 400 px of
	 * height.
	 */
	private int mValues_X = 9;
	private int mValues_Y = 4;

	public ViewPagerToImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);

		ActivityDestroyManager.getInstance().register(context, this);
	}

	@Override
	public void onActivityDestory() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeMessages(IMAGECAROUSEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 重新发消息
			mHandler.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wideSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Only an EXACTLY width fixes the height; other modes keep the incoming height spec, and
		// integer division truncates.
		if (widthMode == MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					wideSize * mValues_Y / mValues_X, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Asks the parent not to intercept later events, so drags stay with the pager.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeMessages(IMAGECAROUSEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 重新发消息
			mHandler.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setProportionXY(int x, int y) {
		mValues_X = x;
		mValues_Y = y;

		// invalidate does not request layout, so the new ratio applies at the next measure pass.
		this.invalidate();
	}

	public void startCarousel() {
		// 发消息
		mHandler.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
	}

	public void stopCarousel() {
		mHandler.removeMessages(IMAGECAROUSEL);
	}

	private static class ImageCarouselHandler extends Handler {

		/**
		 * Weak so queued messages do not keep the view alive.
		 */
		private WeakReference<ViewPagerToImageCarousel> reference;

		public ImageCarouselHandler(ViewPagerToImageCarousel vp) {
			reference = new WeakReference<ViewPagerToImageCarousel>(vp);
		}

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case IMAGECAROUSEL:
				// Clears duplicates so only one advance stays queued.
				this.removeMessages(IMAGECAROUSEL);
				// With one page or fewer, or a collected view, nothing is rescheduled and the loop
				// ends.
				if (reference.get() != null && reference.get().getChildCount() > 1) {
					reference.get()
							.setCurrentItem(reference.get().getCurrentItem() + 1, true);
					this.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
				}
				break;

			default:
				break;
			}
		}
	}

	public interface OnPagerSelectedListener {
		public void onPagerSelected(int pagerPosition);
	}


	public interface OnScrollStateListener {
		public void onScrollStateChange(boolean isDraggingWithTouch);
	}
}
