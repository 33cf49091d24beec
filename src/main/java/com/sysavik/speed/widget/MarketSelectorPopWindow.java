/*
 * Drop-down popup of plain strings matching a keyword, built the same way as
 * MarketSelectorGamePopWindow but with a SelectorPopAdapter over mNotices. The constructor does
 * all the setup; setNoticeBean refills the list, showAsDropDown opens the window, and a pick is
 * passed to the listener from setOnItemClickListener before the window closes.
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
import com.sysavik.speed.adapter.SelectorPopAdapter;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

public class MarketSelectorPopWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private SelectorPopAdapter mMarketPopAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<String> mNotices = new ArrayList<>();
    private SelectorPopAdapter.OnItemClickListener mOnItemClickListener;

    public MarketSelectorPopWindow(Context context) {
        this.mContext = context;
        int screenWidth = CommonHelper.getScreenWidth(context);
        // When resetWidth returns 0, the width is a third of the screen width less 8 dp in pixels;
        // for example 720 px at density 2 gives 240 - 16 = 224 px. An override runs from this
        // constructor, before any subclass field initialisers.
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
        mMarketPopAdapter = new SelectorPopAdapter(mContext,mNotices, new SelectorPopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // Dismissal happens only after forwarding to a set listener; without one the
                // window stays open.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(msg);
                    mPopupWindow.dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mMarketPopAdapter);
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

    public void setNoticeBean(ArrayList<String> notices, String keyword) {
        // mNotices is cleared and refilled instead of reassigned, because it is the list passed to
        // the adapter in the constructor.
        mNotices.clear();
        mNotices.addAll(notices);
        mMarketPopAdapter.setKeyword(keyword);
        mMarketPopAdapter.notifyDataSetChanged();
        // No matches closes the window; matches alone do not show it.
        if (mNotices.size() == 0) {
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
