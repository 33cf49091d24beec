/*
 * Frame that shows one of three state views at a time (loading, load failed or no data) by
 * emptying itself and then adding the chosen view. Each state view is inflated on first use and
 * reused after that, so later calls only update text, image or listeners on the same instance. It
 * enters the loading state as soon as inflation finishes. The retry callback from
 * setOnLoadingAction is fired from the failure view and dropped when onActivityDestory runs.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ViewInflater;

public class LoadingLayout extends FrameLayout implements ActivityDestroyManager.ActivityDestroyListener {

    private View mLoadingView;
    private View mLoadFialView;
    private View mNodataView;
    private OnLoadingAction mAction;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registered at construction; the only cleanup done on destroy is dropping the retry
        // callback.
        ActivityDestroyManager.getInstance().register(context, this);
    }

    /**
     * The view argument is not used; inflation leaves the frame in the loading state.
     */
    private void initView(View view) {
        // 进入主界面默认显示为加载loading
        showLoading();
    }

    /**
     * 隐藏视图
     */
    public void hideLoadingLayout() {
        // Visibility is left as it is, so the frame stays VISIBLE but empty until a show method
        // adds a view again; hideNoData below behaves the same way.
        removeAllViews();
    }

    /**
     * 隐藏无数据视图
     */
    public void hideNoData() {
        removeAllViews();
    }

    @Override
    public void onActivityDestory() {
        mAction = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(this);
    }

    /**
     * Only this setter is blocked; setBackground and setBackgroundColor are not overridden and
     * still apply.
     */
    @Override
    public void setBackgroundResource(int resid) {
        // 不做任何操作
    }

    /**
     * 设置重试时触发的回调事件
     */
    public void setOnLoadingAction(OnLoadingAction action) {
        mAction = action;
    }

    /**
     * “加载失败”点击重试
     */
    public interface OnLoadingAction {
        void onLoadingFail();
    }

    /**
     * 显示加载失败
     */
    public void showLoadFail() {
        setVisibility(View.VISIBLE);
        if (mLoadFialView == null) {
            mLoadFialView = ViewInflater.inflate(getContext(),
                    R.layout.loading_layout_fail_view);
        }

        // Listeners are set again on every call; both the retry button and a tap anywhere on the
        // failure view fire the callback, and nothing happens while none is set.
        mLoadFialView.findViewById(R.id.loading_layout_fail_button)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mAction != null) {
                            mAction.onLoadingFail();
                        }
                    }
                });

        mLoadFialView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAction != null) {
                    mAction.onLoadingFail();
                }
            }
        });

        // Removing first keeps a single child; adding the reused view while it is still attached
        // here would throw.
        removeAllViews();
        addView(mLoadFialView);
    }

    /**
     * 显示正常loading
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (mLoadingView == null) {
            mLoadingView = ViewInflater.inflate(getContext(),
                    R.layout.loading_layout_loading_view);
        }

        removeAllViews();
        addView(mLoadingView);
    }

    /**
     * 展示无数据
     *
     * @param title      标题
     * @param drawableId 标题上方图片id
     */
    public void showNodata(String title, int drawableId) {
        setVisibility(View.VISIBLE);
        if (mNodataView == null) {
            mNodataView = ViewInflater.inflate(getContext(),
                    R.layout.loading_layout_no_data_view);
        }

        TextView tvNodata = mNodataView.findViewById(R.id.loading_layout_nodata_tv);
        tvNodata.setText(title);

        // Ids of zero or below show no image, so a drawable set by an earlier call is cleared
        // from the reused view.
        if (drawableId > 0) {
            Drawable drawable = getResources().getDrawable(drawableId);
            if (drawable != null) {
                // Compound drawables need bounds before setCompoundDrawables, so the image's
                // intrinsic size is used and it is placed above the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                tvNodata.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            tvNodata.setCompoundDrawables(null, null, null, null);
        }

        removeAllViews();
        addView(mNodataView);
    }

    public void showNodata(int paddingTop, int paddingBottom, String title, int drawableId) {
    }

    /**
     * 展示无数据
     *
     * @param title 标题
     */
    public void showNodata(String title) {
        // Same as passing 0 as the id, so any image left by an earlier call is removed.
        showNodata(title, 0);
    }

}
