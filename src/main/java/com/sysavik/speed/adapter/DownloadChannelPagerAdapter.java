/*
 * Feeds a banner-style pager in which each page shows one list of download channels.
 * createItemView inflates the page layout, and bindItemView passes that page's list plus the
 * shared close listener to the GameChannelPagerLayout root.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BannerAdapter;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.widget.GameChannelPagerLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadChannelPagerAdapter extends
        BannerAdapter<ArrayList<DownloadGameNeedChannelBean>> {
    private GameChannelPagerLayout.OnCloseListener closeListener;

    public DownloadChannelPagerAdapter(Context context,
            List<ArrayList<DownloadGameNeedChannelBean>> datas, GameChannelPagerLayout.OnCloseListener listener) {
        super(context, datas);
        this.closeListener = listener;
    }

    @Override
    public View createItemView(Context context, int position) {
        // Uses the base adapter's context field rather than the parameter. The cast in
        // bindItemView requires this layout's root to be a GameChannelPagerLayout.
        return LayoutInflater.from(this.context).inflate(R.layout.fragment_download_channel, null, false);
    }

    @Override
    public void bindItemView(View view, ArrayList<DownloadGameNeedChannelBean> datas) {
        GameChannelPagerLayout layout = (GameChannelPagerLayout) view;
        layout.setGameChannelData(datas, closeListener);
    }
}
