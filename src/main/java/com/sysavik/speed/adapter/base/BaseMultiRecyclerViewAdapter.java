package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of parts (full-width views, loaded one after another) and runs of beans, followed by
 * an optional footer. After setMultiPartTotalCount(n), getNextViewType() says 3 (a part) until n
 * parts are added, then 2 (more beans).
 */
public abstract class BaseMultiRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_LIST = 2;
    public static final int VIEW_TYPE_PART = 3;
    /**
     * Part i has the view type VIEW_TYPE_PART_BASE + i, so its holder gets its own view.
     */
    private static final int VIEW_TYPE_PART_BASE = 1000;

    protected Context context;
    protected List<T> beans;
    private final List<View> parts = new ArrayList<>();
    /**
     * One entry per row before the footer: a part index (negative, -1 - i) or a bean index.
     */
    private final List<Integer> rows = new ArrayList<>();
    /**
     * Index of each bean within the run it belongs to (the run restarts after every part).
     */
    private final List<Integer> indexInType = new ArrayList<>();
    private int multiPartTotalCount;
    private View footerView;

    public BaseMultiRecyclerViewAdapter(Context context, List<T> beans) {
        this.context = context;
        this.beans = beans;
        for (int i = 0; i < beans.size(); i++) {
            rows.add(i);
            indexInType.add(i);
        }
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindGameInfo(RecyclerView.ViewHolder holder, int position, int indexInType, T bean);

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void setMultiPartTotalCount(int count) {
        multiPartTotalCount = count;
    }

    /**
     * Appends a full-width row.
     */
    public void addPart(View view) {
        parts.add(view);
        rows.add(-parts.size());
        notifyItemInserted(rows.size() - 1);
    }

    /**
     * Appends the beans to the list given at construction, as a run after the last row.
     */
    public void addList(List<T> list) {
        int start = rows.size();
        int runStart = 0;
        if (!rows.isEmpty() && rows.get(start - 1) >= 0) {
            runStart = indexInType.get(rows.get(start - 1)) + 1;
        }
        for (int i = 0; i < list.size(); i++) {
            rows.add(beans.size());
            indexInType.add(runStart + i);
            beans.add(list.get(i));
        }
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * 3 while parts are still to come, then 2.
     */
    public int getNextViewType() {
        return parts.size() < multiPartTotalCount ? VIEW_TYPE_PART : VIEW_TYPE_LIST;
    }

    /**
     * The number of the part to load next, counted from 1.
     */
    public int getCurrentPartOfMultiPart() {
        return parts.size() + 1;
    }

    @Override
    public int getItemCount() {
        return rows.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= rows.size()) {
            return VIEW_TYPE_FOOTER;
        }
        int row = rows.get(position);
        return row < 0 ? VIEW_TYPE_PART_BASE - 1 - row : VIEW_TYPE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return new BaseBeanRecyclerAdapter.FixedViewHolder(footerView);
        }
        if (viewType >= VIEW_TYPE_PART_BASE) {
            return new BaseBeanRecyclerAdapter.FixedViewHolder(parts.get(viewType - VIEW_TYPE_PART_BASE));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_LIST) {
            return;
        }
        int index = rows.get(position);
        bindGameInfo(holder, position, indexInType.get(index), beans.get(index));
    }
}
