/*
 * Builds the header above the rebate application list: a rolling notice of recent rebate
 * applications, three tappable text entries and three game rows. The notice stays hidden from
 * inflation until setNoticeData supplies data. setNoticeData also stores the data string that
 * later clicks on the first two entries pass on, so those clicks send null if they come before the
 * data arrives. The third entry opens a contact dialog instead of a screen.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.bean.RebateNoticeBean;
import com.sysavik.speed.dialog.ServerContactDialog;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.view.ViewFlipperText;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请返利头部视图
 */

public class LayoutFragmentApplyRebateHeader extends RelativeLayout implements View.OnClickListener {
    private ViewFlipperText mTvNotice;
    private TextView mTvOne;
    private TextView mTvTwo;
    private TextView mTvThree;
    private LayoutHomeFragmentGameLayout mLayoutOne;
    private LayoutHomeFragmentGameLayout mLayoutTwo;
    private LayoutHomeFragmentGameLayout mLayoutThree;
    private String mData;
    private ServerContactDialog mServerDialog;

    /**
     * Only the XML inflation constructor exists, so the child lookups in onFinishInflate rely on
     * the header's layout resource.
     */
    public LayoutFragmentApplyRebateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dispatches by view id. The first two entries open the same classify screen with the stored
     * data string and differ only in their final argument. The third entry creates a new contact
     * dialog on every click and keeps only the latest one in the field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_apply_rebate_header_one:
                ActivityLauncher.openClassifyPlugWithIndex(getContext(), "变态游戏", mData, 2, 0);
                break;
            case R.id.fragment_apply_rebate_header_two:
                ActivityLauncher.openClassifyPlugWithIndex(getContext(), "变态游戏", mData, 2, 12);
                break;
            case R.id.fragment_apply_rebate_header_three:
                mServerDialog = new ServerContactDialog(getContext());
                mServerDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvNotice = findViewById(R.id.fragment_apply_rebate_header_notice_text);
        // Hidden until setNoticeData fills it, so an empty flipper is never shown.
        mTvNotice.setVisibility(GONE);
        mTvOne = findViewById(R.id.fragment_apply_rebate_header_one);
        mTvTwo = findViewById(R.id.fragment_apply_rebate_header_two);
        mTvThree = findViewById(R.id.fragment_apply_rebate_header_three);
        mLayoutOne = findViewById(R.id.fragment_apply_rebate_head_game_item_one);
        mLayoutTwo = findViewById(R.id.fragment_apply_rebate_head_game_item_two);
        // The second and third game rows show the view exposed as mView, and the first row does
        // not. setNoticeData also hides the first row's more control.
        mLayoutTwo.mView.setVisibility(VISIBLE);
        mLayoutThree = findViewById(R.id.fragment_apply_rebate_head_game_item_three);
        mLayoutThree.mView.setVisibility(VISIBLE);

        mTvOne.setOnClickListener(this);
        mTvTwo.setOnClickListener(this);
        mTvThree.setOnClickListener(this);

    }

    /**
     * Call after inflation, because every view used here is looked up in onFinishInflate.
     * rebateNotices must be non-null; an empty list still makes the notice visible, with no lines
     * to show.
     */
    public void setNoticeData(ArrayList<RebateNoticeBean> rebateNotices, String data, ListAndAdBean boutique,
                              ListAndAdBean mobile, ListAndAdBean traffic) {
        mData = data;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rebateNotices.size(); i++) {
            // One line per notice, with the user name and the game title wrapped in braces, then
            // the amount. A notice with user A, game B and amount 5 gives "{A} 申请了 {《B》} 5元返利！".
            list.add("{" + rebateNotices.get(i).mUserName + "} 申请了 {《" +
                    rebateNotices.get(i).mGameName + "》} " + rebateNotices.get(i).mAmount + "元返利！");
        }
        mTvNotice.startWithList(list);
        mTvNotice.setVisibility(VISIBLE);

        // All three rows get the same data string and category title; each row takes its own list
        // bean and its own numeric argument.
        mLayoutOne.setData(boutique, 10000, mData, "变态游戏");
        mLayoutOne.setTextDrawables(0);
        mLayoutOne.setMoreVisibility(GONE);


        mLayoutTwo.setData(mobile, 10000, mData, "变态游戏");
        mLayoutTwo.setTextDrawables(0);
        mLayoutThree.setData(traffic, 12, mData, "变态游戏");
        mLayoutThree.setTextDrawables(0);
    }
}
