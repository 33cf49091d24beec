package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter over a list of beans. Subclasses create (or reuse) the row view in
 * getView(Context, int, View) and fill it in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mBeans;

    public BaseListAdapter(Context context, List<T> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    public abstract View getView(Context context, int position, View convertView);

    public abstract void bindView(Context context, int position, View view);

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public T getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getView(mContext, position, convertView);
        bindView(mContext, position, view);
        return view;
    }
}
