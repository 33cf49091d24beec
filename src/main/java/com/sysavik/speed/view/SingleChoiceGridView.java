/*
 * Shows an array of strings as a grid of single-choice text cells. The choice is a 1-based number
 * held in the view. A tap stores it, rebinds every cell through the adapter so only the matching
 * cell is selected, and reports the number and its text to the listener. setData resets the choice
 * to the first item.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 单选网格：每项一个文字标签，同时只能选中一项，默认选中第一项。
 * 序号从1开始
 */
public class SingleChoiceGridView extends GridView implements AdapterView.OnItemClickListener {

    private String[] mData = new String[0];
    private int mSelectedIndex = 1;
    private OnTypeClickListener mOnTypeClickListener;
    private ChoiceAdapter mAdapter;

    public SingleChoiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ChoiceAdapter();
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    /**
     * 放在ScrollView中时展开全部行
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 still fits as a
        // size. AT_MOST with that height makes the grid measure every row instead of scrolling
        // inside a parent ScrollView.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setData(String[] data) {
        mData = data == null ? new String[0] : data;
        // The reset happens even for empty data, so getPayTypeInt returns 1 when no cell is shown.
        mSelectedIndex = 1;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.mOnTypeClickListener = onTypeClickListener;
    }

    /**
     * 当前选中项的序号(从1开始)
     */
    public int getPayTypeInt() {
        return mSelectedIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping the third cell, position 2, stores 3.
        mSelectedIndex = position + 1;
        mAdapter.notifyDataSetChanged();
        if (mOnTypeClickListener != null) {
            mOnTypeClickListener.onGetType(mSelectedIndex, mData[position]);
        }
    }

    public interface OnTypeClickListener {
        void onGetType(int index, String name);
    }

    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_choice, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.item_single_choice_text);
            textView.setText(mData[position]);
            // Compares the 1-based choice with the 0-based position. A recycled cell has its
            // selected flag set or cleared on every bind, so no stale selection is left.
            textView.setSelected(position + 1 == mSelectedIndex);
            return convertView;
        }
    }
}
