/*
 * Title bar inflated from XML that wires a back button and a share button once its children exist,
 * and holds the gift data that sharing needs. onFinishInflate finds the children, attaches the
 * listeners and registers the view with ActivityDestroyManager; setBean and setTitle fill it
 * afterwards. onActivityDestory undoes this: it unregisters, clears the share listener and both
 * images, and nulls all five fields, so the view is not meant to be used after it.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ActivityLauncher;

public class LayoutTitleShareAndDown extends RelativeLayout implements View.OnClickListener, ActivityDestroyManager.ActivityDestroyListener {

    private ImageView mIvBack;
    private TextView mTitle;
    private Context mContext;
    private ImageView mIvShare;
    private GiftDetailBean mBean;

    public LayoutTitleShareAndDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onActivityDestory() {
        // Unregisters with mContext, the same context that getContext() returned at registration,
        // before that field is nulled below.
        ActivityDestroyManager.getInstance().unregister(mContext, this);
        if (mIvBack != null) {
            mIvBack.setImageBitmap(null);
            mIvBack = null;
        }
        if (mIvShare != null) {
            mIvShare.setOnClickListener(null);
            mIvShare.setImageBitmap(null);
            mIvShare = null;
        }
        mTitle = null;
        mContext = null;
        mBean = null;
    }

    @Override
    public void onClick(View v) {
        // Only the share button routes here, since the back button has its own listener; sharing
        // reads the bean given to setBean, so that call must come first.
        switch (v.getId()) {
            case R.id.layout_title_down_and_share_share:
                // 分享
                ActivityLauncher.openShare(mContext, 1, mBean.gId, "海游助手礼包分享", mBean.giftName, mBean.shareUrl, mBean.gameIconUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvBack = findViewById(R.id.layout_title_down_and_share_back);
        mTitle = findViewById(R.id.layout_title_down_and_share_title);
        mIvShare = findViewById(R.id.layout_title_down_and_share_share);
        // Back finishes the host, so the view's context must be an Activity, and mContext must not
        // yet have been nulled by onActivityDestory.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        mIvShare.setOnClickListener(this);
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    public void setBean(GiftDetailBean mBean) {
        this.mBean = mBean;
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, so the view keeps whatever text it already had.
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
    }
}
