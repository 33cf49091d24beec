/*
 * Section header for the home page's third part, whose title text and optional left icon can be
 * changed after inflation. Both setters rely on onFinishInflate having found the title view.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

public class LayoutHomeFragmentThirdLayout  extends LinearLayout{
    private TextView mTvTitle;

    public LayoutHomeFragmentThirdLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = findViewById(R.id.layout_home_fragment_third_part_title);
    }

    /**
     * 设置标题左边的图片
     * @param id 图片资源id，0表示不显示
     */
    public void setTextDrawables(int id) {
        // 0 removes any icon. Otherwise the drawable is bounded to its minimum width and height
        // and placed left of the title.
        if (id == 0) {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * 如果标题不是空执行设置操作
     * @param title 标题
     */
    public void setTitle(String title){
        // A null or empty title leaves whatever text the view already shows.
        if(!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }
}
