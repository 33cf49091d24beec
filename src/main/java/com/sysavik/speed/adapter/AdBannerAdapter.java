/*
 * Banner pager adapter that builds each page at a fixed aspect ratio and, on tap, opens the game
 * detail for the ad's relation_id. getCount reports Integer.MAX_VALUE when there are two or more
 * ads, so the pager can keep scrolling; one ad gives a single page and none gives zero.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BannerAdapter;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.view.RoundImageView;

import java.util.List;

/**
 * 首页轮播图适配器
 */
public class AdBannerAdapter extends BannerAdapter<AdBean.AdBeanGame> {

	/**
	 * Holds the image of the most recently created page, and bindItem loads into this field rather
	 * than into the view it is given.
	 */
	private RoundImageView bannerImage;

	private int ratioX;
	private int ratioY;

	public AdBannerAdapter(Context context, List<AdBean.AdBeanGame> list, int x, int y) {
		super(context, list);
		ratioX = x;
		ratioY = y;
	}

	@Override
	public View createView(Context context, int position) {

		View view = View.inflate(context,
				R.layout.layout_ad_banner_custom_adapter_item,
				null);

		bannerImage = view
				.findViewById(R.id.layout_ad_banner_custon_adapter_item_img);

		bannerImage.setRatioXAndY(ratioX, ratioY);

		return view;
	}

	@Override
	public void bindItem(View view, final AdBean.AdBeanGame bean) {
		ImageLoader.loadUrlImageSimple(context, bean.img,
				bannerImage, ImageLoader.getRectangularPlaceholder());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ads whose relation_id is empty or the literal text "null" do nothing and are not
				// tracked.
				if (!bean.relation_id.isEmpty() && !bean.relation_id.equals("null")) {
					ActivityLauncher.openGameDetail(context, (GameDetailDeliverBean) null, bean.relation_id);
					StatisticsTracker.trackAdClick(context, "首页轮播图", bean.gameName);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return beans.size() > 1 ? Integer.MAX_VALUE : beans.isEmpty() ? 0
				: 1;
	}
}
