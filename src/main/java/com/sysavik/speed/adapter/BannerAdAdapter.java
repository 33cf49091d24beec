/*
 * Supplies banner pages built from MarkeyAd entries to the BannerAdapter base. createItemView
 * inflates a page and passes ratioX and ratioY to its image view. bindItemView then loads the
 * entry's icon URL into that image with a rectangular placeholder. The image view is kept in a
 * field between the two calls, so binding targets whichever view createItemView stored most
 * recently.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BannerAdapter;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.RoundImageView;

import java.util.List;

public class BannerAdAdapter extends BannerAdapter<MarkeyAd> {
    /**
     * Passed unchanged to setRatioXAndY on each image view that createItemView creates.
     */
    private int ratioX;
    private int ratioY;
    private RoundImageView bannerImage;

    public BannerAdAdapter(Context context, List<MarkeyAd> datas, int ratioX, int ratioY) {
        super(context, datas);
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    public View createItemView(Context context, int position) {
        View view = View.inflate(context, R.layout.layout_ad_banner_custom_adapter_item, null);
        bannerImage = view
                .findViewById(R.id.layout_ad_banner_custon_adapter_item_img);
        bannerImage.setRatioXAndY(ratioX, ratioY);
        
        return view;
    }

    @Override
    public void bindItemView(View view, final MarkeyAd data) {
        ImageLoader.loadUrlImageSimple(
                context,
                data.icon,
                bannerImage,
                ImageLoader.getRectangularPlaceholder());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
}
