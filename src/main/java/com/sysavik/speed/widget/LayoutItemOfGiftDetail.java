/*
 * Shows one gift pack's details in views found after inflation. setDate fills them from a
 * GiftDetailBean, and a tap on the content text toggles it between three lines and no limit. The
 * click handler and setDate share the expanded flag, so each time data is bound the caller's value
 * replaces whatever the user last toggled.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;

/**
 * 礼包详情内容：游戏图标、礼包名、剩余数量、有效期、激活码、礼包内容、使用方法。
 * 未展开时礼包内容最多显示3行，点击内容展开/收起
 */
public class LayoutItemOfGiftDetail extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private ImageView mIconImage;
    private TextView mNameText;
    private TextView mGameNameText;
    private TextView mRemainText;
    private TextView mTimeText;
    private View mCodeLayout;
    private TextView mCodeText;
    private TextView mContentText;
    private TextView mMethodText;
    /**
     * True when the content text shows all its lines; false means it is cut to COLLAPSED_LINES.
     */
    private boolean mExpanded;

    public LayoutItemOfGiftDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconImage = findViewById(R.id.item_gift_detail_icon);
        mNameText = findViewById(R.id.item_gift_detail_name);
        mGameNameText = findViewById(R.id.item_gift_detail_game_name);
        mRemainText = findViewById(R.id.item_gift_detail_remain);
        mTimeText = findViewById(R.id.item_gift_detail_time);
        mCodeLayout = findViewById(R.id.item_gift_detail_code_layout);
        mCodeText = findViewById(R.id.item_gift_detail_code);
        mContentText = findViewById(R.id.item_gift_detail_content);
        mMethodText = findViewById(R.id.item_gift_detail_method);
        mContentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                // Integer.MAX_VALUE lifts the line limit entirely.
                mContentText.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public void setDate(GiftDetailBean bean, boolean expanded) {
        // A null bean leaves whatever the views showed before untouched.
        if (bean == null) {
            return;
        }
        ImageLoader.loadUrlImageSimple(getContext(), bean.gameIconUrl, mIconImage, ImageLoader.getCornerPlaceholder());
        mNameText.setText(bean.giftName);
        mGameNameText.setText(bean.gameName);
        // Shown as remaining over total; remain 5 and total 20 gives "剩余: 5/20".
        mRemainText.setText("剩余: " + bean.remain + "/" + bean.total);
        mTimeText.setText("有效期: " + CommonHelper.formatTimeline(bean.startTime) + " 至 "
                + CommonHelper.formatTimeline(bean.endTime));
        // 已领取时显示激活码
        if (bean.state == 2 && !TextUtils.isEmpty(bean.giftCode)) {
            mCodeLayout.setVisibility(VISIBLE);
            mCodeText.setText(bean.giftCode);
        } else {
            // Hidden in every other case, so a view rebound with a new bean never keeps the
            // previous pack's code.
            mCodeLayout.setVisibility(GONE);
        }
        mContentText.setText(bean.giftContent);
        mExpanded = expanded;
        // Applies the caller's flag at once, so a reused view starts in the requested state rather
        // than the last toggled one.
        mContentText.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        // A null or empty method shows the fallback text 暂无 instead of a blank.
        mMethodText.setText(TextUtils.isEmpty(bean.useMethod) ? "暂无" : bean.useMethod);
    }
}
