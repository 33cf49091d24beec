/*
 * Specialises BaseBannerLayout to MarkeyAd items; its only addition is getBannerAdapter, which
 * returns a BannerAdAdapter built from the context, the ad list and the width and height passed
 * in.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sysavik.speed.adapter.BannerAdAdapter;
import com.sysavik.speed.adapter.base.BannerAdapter;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.widget.base.BaseBannerLayout;

import java.util.ArrayList;

public class MarkeyBannerLayout extends BaseBannerLayout<MarkeyAd>{
    public MarkeyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BannerAdapter getBannerAdapter(Context context, ArrayList<MarkeyAd> list, int width, int height) {
        return new BannerAdAdapter(context,list,width,height);
    }
}
