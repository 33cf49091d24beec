package com.sysavik.speed.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager adapter with one page per bean. Page position p shows bean p % size, so a subclass
 * may report a larger count to page round and round. Subclasses override either
 * createItemView/bindItemView or createView/bindItem.
 */
public abstract class BannerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> beans;

    public BannerAdapter(Context context, List<T> beans) {
        this.context = context;
        this.beans = beans;
    }

    public View createItemView(Context context, int position) {
        return createView(context, position);
    }

    public void bindItemView(View view, T bean) {
        bindItem(view, bean);
    }

    public View createView(Context context, int position) {
        return null;
    }

    public void bindItem(View view, T bean) {
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % beans.size();
        View view = createItemView(context, index);
        // Bound right after it is created: subclasses keep the views found in create for bind.
        bindItemView(view, beans.get(index));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged, since the beans may have been refilled.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
