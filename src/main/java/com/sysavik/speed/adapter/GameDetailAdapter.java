/*
 * Wraps a single game detail view in a RecyclerView with one row, so it can sit in a scrolling
 * page. The bean and server info are fixed at construction and handed to
 * LayoutNormalGameDetailLayout.setGameDetail on each bind. The 福利 button's callback goes through a
 * forwarding listener to whatever listener the adapter holds at click time.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.widget.LayoutNormalGameDetailLayout;

/**
 * 游戏详情列表，只有一行LayoutNormalGameDetailLayout
 */
public class GameDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private NormalGameDetailBean mNormalGameDetailBean;
    private ServerBean mServerBean;
    /**
     * Read only when the row's button is tapped; it may stay null, and taps then do nothing.
     */
    private LayoutNormalGameDetailLayout.IGoFuliListener mGoFuliListener;

    public GameDetailAdapter(Context context, NormalGameDetailBean bean, ServerBean serverBean) {
        mContext = context;
        mNormalGameDetailBean = bean;
        mServerBean = serverBean;
    }

    public void setGoFuliListener(LayoutNormalGameDetailLayout.IGoFuliListener listener) {
        mGoFuliListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_normal_game_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        viewHolder.detailLayout.setGameDetail(mNormalGameDetailBean, mServerBean);
        // 点击时再取监听，setGoFuliListener在绑定之后调用也有效
        viewHolder.detailLayout.setGoFuliListener(new LayoutNormalGameDetailLayout.IGoFuliListener() {
            @Override
            public void goFuli() {
                if (mGoFuliListener != null) {
                    mGoFuliListener.goFuli();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null detail bean yields zero rows, so onBindViewHolder never runs with a null bean;
        // otherwise there is exactly one row, at position 0.
        return mNormalGameDetailBean == null ? 0 : 1;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        LayoutNormalGameDetailLayout detailLayout;

        DetailViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be a LayoutNormalGameDetailLayout, because
            // the view is cast rather than looked up by id.
            detailLayout = (LayoutNormalGameDetailLayout) itemView;
        }
    }
}
