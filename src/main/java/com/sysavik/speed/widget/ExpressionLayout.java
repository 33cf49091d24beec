/*
 * Builds an emoji picker as a ViewPager of grid pages filled with ee_1 to ee_64 plus a delete
 * cell. The constructor creates every page up front and keeps them in mPages, and the pager
 * adapter only attaches and detaches those same views. Taps in any grid reach one shared
 * ExpressionListener, which forwards them to the listener set through
 * setOnExpressionClickListener.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sysavik.speed.adapter.ExpressionAdapter;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择面板：ee_1 ~ ee_64 分页显示，每页最后一个是删除键
 */
public class ExpressionLayout extends LinearLayout {

    /**
     * 表情个数，与SmileUtils中的ee_1 ~ ee_64以及同名mipmap对应
     */
    private static final int EXPRESSION_COUNT = 64;
    /**
     * 每页表情数(不含删除键)
     */
    private static final int PAGE_SIZE = 20;
    /**
     * With 20 expressions plus the delete cell, each full page is 21 cells, exactly 3 rows of 7.
     */
    private static final int COLUMNS = 7;

    private OnExpressionClickListener mOnExpressionClickListener;

    private List<View> mPages = new ArrayList<View>();

    public ExpressionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Reads mOnExpressionClickListener at tap time, so it can be set after construction; taps
        // before that are dropped.
        ExpressionAdapter.ExpressionListener listener = new ExpressionAdapter.ExpressionListener() {
            @Override
            public void onAdd(String code) {
                if (mOnExpressionClickListener != null) {
                    mOnExpressionClickListener.onExpressionClick(code);
                }
            }

            @Override
            public void onDelete() {
                if (mOnExpressionClickListener != null) {
                    mOnExpressionClickListener.onDeleteClick();
                }
            }
        };

        // Pages start at 1, 21, 41 and 61, giving 4 pages; the last holds only ee_61 to ee_64.
        for (int start = 1; start <= EXPRESSION_COUNT; start += PAGE_SIZE) {
            List<String> names = new ArrayList<String>();
            for (int i = start; i < start + PAGE_SIZE && i <= EXPRESSION_COUNT; i++) {
                names.add("ee_" + i);
            }
            // Every page, including the short last one, ends with the delete cell right after its
            // last expression.
            names.add("delete_expression");
            GridView gridView = new GridView(context);
            gridView.setNumColumns(COLUMNS);
            gridView.setVerticalSpacing(DensityUtils.dp2px(context, 5.0f));
            gridView.setAdapter(new ExpressionAdapter(context, names, listener));
            mPages.add(gridView);
        }

        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, since instantiateItem returns the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt view is reattached each time it comes into range; destroyItem
                // detaches it when it leaves.
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // 3行表情的高度
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 150.0f)));
    }

    public void setOnExpressionClickListener(OnExpressionClickListener listener) {
        mOnExpressionClickListener = listener;
    }

    /**
     * 表情点击回调
     */
    public interface OnExpressionClickListener {
        /**
         * @param expressName 表情名(SmileUtils中的字段名，如ee_1)
         */
        void onExpressionClick(String expressName);

        void onDeleteClick();
    }
}
