/*
 * Drop-down popup listing MarketNoticeBean matches for a keyword, built entirely in the
 * constructor: it sizes the window, inflates the list layout, sets the border background and
 * attaches a MarketNoticeAdapter over mData. Callers fill it with setNoticeBean, open it with
 * showAsDropDown and receive the picked string through setOnItemClickListener. Picking an item
 * forwards it and then closes the window.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.MarketNoticeAdapter;
import com.sysavik.speed.adapter.SelectorPopAdapter;
import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

public class MarketSelectorGamePopWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private MarketNoticeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<MarketNoticeBean> mData = new ArrayList<>();
    private SelectorPopAdapter.OnItemClickListener mOnItemClickListener;

    public MarketSelectorGamePopWindow(Context context) {
        this.mContext = context;
        int screenWidth = CommonHelper.getScreenWidth(context);
        // resetWidth is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set. Its default of 0 selects a third of the screen minus 8
        // dp; for example 1080 px at density 3 gives 360 - 24 = 336 px.
        int mWidth = resetWidth() == 0 ? screenWidth / 3 - DensityUtils.dipToPx(context, 8.0F) : resetWidth();
        int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopupWindow = new PopupWindow(mWidth, mHeight);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_market_selector_popwindown, null, false);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.market_selector_border));
        mRecyclerView = contentView.findViewById(R.id.market_selector_popwindow_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MarketNoticeAdapter(mContext, mData, new SelectorPopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // With no listener set, a tap neither forwards nor dismisses.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(msg);
                    mPopupWindow.dismiss();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    protected int resetWidth() {
        return 0;
    }

    public void setNoticeBean(ArrayList<MarketNoticeBean> beans, String keyword){
        // Refills the list handed to the adapter in place instead of replacing the reference, then
        // redraws with the new keyword.
        mData.clear();
        mData.addAll(beans);
        mAdapter.setKeyword(keyword);
        mAdapter.notifyDataSetChanged();
        // An empty result closes the window, but a non-empty one does not open it; that is left to
        // showAsDropDown.
        if (mData.size() == 0) {
            // 当前无查询相关数据
            mPopupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(SelectorPopAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
