/*
 * Hosts a three-column grid of download channels and a separate view whose click closes the panel.
 * onFinishInflate wires the RecyclerView's layout manager and the click handler.
 * setGameChannelData later supplies both the list and the close callback, so a click on the close
 * view before that call does nothing.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.DownloadChannelAdapter;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;

import java.util.ArrayList;

public class GameChannelPagerLayout extends RelativeLayout
{
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private View mView;
    private DownloadChannelAdapter mGameChannelAdapter;
    private OnCloseListener mOnCloseListener;

    public GameChannelPagerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Three columns per row, so six channels fill two rows.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView = findViewById(R.id.fragment_download_channel_recylerview);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mView = findViewById(R.id.fragment_download_channel_view);
        mView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The listener stays null until setGameChannelData runs, hence the check.
                if (mOnCloseListener != null)
                {
                    mOnCloseListener.onClose();
                }

            }
        });
    }

    public void setGameChannelData(ArrayList<DownloadGameNeedChannelBean> datas, OnCloseListener onCloseListener)
    {
        mOnCloseListener = onCloseListener;
        // Each call builds a fresh adapter for the given list and replaces the previous one on the
        // RecyclerView.
        mGameChannelAdapter = new DownloadChannelAdapter(getContext(), datas);
        mRecyclerView.setAdapter(mGameChannelAdapter);
    }

    public interface OnCloseListener
    {
        void onClose();
    }

}
