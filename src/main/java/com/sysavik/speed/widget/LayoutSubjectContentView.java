/*
 * This list item shows one subject card: setData binds the CardBean's title, time, introduction
 * and image URL to its child views. Unlike the sibling layouts, it registers for activity destroy
 * in onFinishInflate and unregisters itself in that callback.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.RatioColorFilterImageView;

/**
 * 专题列表项布局
 */
public class LayoutSubjectContentView extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {
    /**
     * mLine is public so holders can change the separator; setData doesn't touch it, and destroy
     * doesn't null it.
     */
    public View mLine;                      // 顶部分割线
    private TextView mSubNameText;          // 专题标题
    private TextView mAddTimeText;          // 添加时间
    private RatioColorFilterImageView mSubImage;       // 专题图片
    private TextView mSubContent;           // 专题内容

    public LayoutSubjectContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityDestory() {
        // Unregistering inside the callback makes the manager drop its reference to this item.
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        // 回收数据
        mSubNameText = null;
        mAddTimeText = null;
        mSubImage = null;
        mSubContent = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLine = findViewById(R.id.fragment_subject_item_line);
        mSubNameText = findViewById(R.id.fragment_subject_item_title);
        mAddTimeText = findViewById(R.id.fragment_subject_item_time);
        mSubImage = findViewById(R.id.fragment_subject_item_img);
        mSubContent = findViewById(R.id.fragment_subject_item_content);
        // Registration comes after the children are found, so the destroy callback only nulls
        // fields that were set.
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    public void setData(CardBean bean) {
        mSubNameText.setText(bean.title);
        mAddTimeText.setText(bean.time);
        mSubContent.setText(bean.introduce);
        // The rectangular placeholder shows until the image at bean.pic loads.
        ImageLoader.loadUrlImageSimple(getContext(), bean.pic, mSubImage, ImageLoader.getRectangularPlaceholder());
    }
}
