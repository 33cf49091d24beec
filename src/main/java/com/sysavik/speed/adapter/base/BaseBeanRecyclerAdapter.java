package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A RecyclerView adapter over a list of beans, with an optional header row at position 0 and an
 * optional footer row after the beans. The list is the caller's own object: callers change it and
 * then call notify*.
 */
public abstract class BaseBeanRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    protected Context mContext;
    protected List<T> mBeans;
    private View headerView;
    private View footerView;

    public BaseBeanRecyclerAdapter(Context context, List<T> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    /**
     * Creates the holder of a bean row.
     */
    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    /**
     * Binds a bean row. position is the adapter position (the header counted), index the index of
     * bean in mBeans.
     */
    protected abstract void bindView(RecyclerView.ViewHolder holder, int position, int index, T bean);

    /**
     * null removes the header.
     */
    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    /**
     * null removes the footer.
     */
    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + (mBeans == null ? 0 : mBeans.size()) + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        if (position >= getItemCount() - getFooterCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new FixedViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(footerView);
        }
        return getViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        int index = position - getHeaderCount();
        bindView(holder, position, index, mBeans.get(index));
    }

    /**
     * Holds a header, footer or part view inside a frame of its own, so that a second holder for
     * the same view (RecyclerView may create one) just moves the view out of the older frame.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View view) {
            super(new FrameLayout(view.getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((FrameLayout) itemView).addView(view);
        }
    }
}
