/*
 * Binds the generic banner base to ad game items by supplying the adapter it uses.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sysavik.speed.adapter.AdBannerAdapter;
import com.sysavik.speed.adapter.base.BannerAdapter;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.widget.base.BaseBannerLayout;

import java.util.ArrayList;

/**
 * 首页轮播图: shows AdBean.AdBeanGame items through AdBannerAdapter.
 */
public class AdBannerLayout extends BaseBannerLayout<AdBean.AdBeanGame> {
    public AdBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list and the width and height are passed unchanged to AdBannerAdapter.
     */
    @Override
    public BannerAdapter getBannerAdapter(Context context, ArrayList<AdBean.AdBeanGame> list, int width, int height) {
        return new AdBannerAdapter(context, list, width, height);
    }
}
