/*
 * Shows one market deal, fetched by its id, and lets a logged-in user toggle whether it is
 * collected. loadData posts the detail request. On success it stores the bean in dealDetail and
 * fills every view through showDeal. The collect button is wired in initViews and calls collect,
 * which does nothing before the bean exists or while another toggle is pending. The flag returned
 * by the toggle is written back into dealDetail, so the button and the toast both show the
 * server's answer.
 */
package com.sysavik.speed.activities.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.bean.DealDetailBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolCollectMarket;
import com.sysavik.speed.protocol.ProtocolGetDealDetail;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.SellerQQWebchatLayout;

/**
 * 交易货品详情：Trade/getTradeDetail 加载，卖家联系方式可点击复制，底部收藏/取消收藏
 */
public class MarketDealDetailActivity extends BaseLoadingActivity {

    /**
     * Intent extra key under which the caller puts the deal id string.
     */
    public static final String ID_VALUE = "market_deal_id";

    private String dealId;
    private ImageView iconImage;
    private TextView titleText;
    private TextView priceText;
    private TextView gameNameText;
    private TextView serverNumText;
    private TextView developerText;
    private TextView timeText;
    private TextView descriptionText;
    private SellerQQWebchatLayout sellerLayout;
    private TextView collectButton;
    private DealDetailBean dealDetail;
    private ProtocolGetDealDetail detailRequest;
    private ProtocolCollectMarket collectRequest;

    @Override
    protected void initViews() {
        dealId = getIntent().getStringExtra(ID_VALUE);
        iconImage = findViewById(R.id.activity_market_deal_detail_icon);
        titleText = findViewById(R.id.activity_market_deal_detail_title);
        priceText = findViewById(R.id.activity_market_deal_detail_price);
        gameNameText = findViewById(R.id.activity_market_deal_detail_game_name);
        serverNumText = findViewById(R.id.activity_market_deal_detail_server_num);
        developerText = findViewById(R.id.activity_market_deal_detail_developer);
        timeText = findViewById(R.id.activity_market_deal_detail_time);
        descriptionText = findViewById(R.id.activity_market_deal_detail_introduce);
        sellerLayout = findViewById(R.id.activity_market_deal_detail_seller);
        collectButton = findViewById(R.id.activity_market_deal_detail_collect);
        // The listener is attached before any data loads; collect's null check on dealDetail
        // covers taps in that window.
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_market_deal_detail;
    }

    @Override
    protected void initTitleBar() {
        setTitle("商品详情");
    }

    @Override
    protected void loadData() {
        super.loadData();
        detailRequest = new ProtocolGetDealDetail(this, dealId, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isFinishing()) {
                    return;
                }
                dealDetail = detailRequest.mDealDetailBean;
                // Cleared after reading, so the field only ever holds a request that is still
                // pending.
                detailRequest = null;
                showDeal();
                hideLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                showLoadFail();
                detailRequest = null;
            }
        });
        detailRequest.postRequest();
    }

    private void showDeal() {
        // If the icon cannot be loaded, the market default icon is shown.
        ImageLoader.loadUrlImageSimple(this, dealDetail.gameIcon, iconImage, ImageLoader.getMarketDefaultIcon());
        titleText.setText(dealDetail.title);
        priceText.setText("￥ " + dealDetail.price);
        gameNameText.setText("游戏 : " + dealDetail.gameName);
        serverNumText.setText("端口 : " + dealDetail.developer);
        developerText.setText("区服 : " + dealDetail.server);
        // Scales time by 1000 in long arithmetic, so an int value cannot overflow. For example,
        // 1,500,000,000 becomes 1,500,000,000,000 before formatMarketTime sees it.
        timeText.setText("上架时间 ： " + CommonHelper.formatMarketTime(dealDetail.time * 1000L));
        descriptionText.setText(dealDetail.description);
        sellerLayout.setContactBean(dealDetail.qq, dealDetail.webchat);
        updateCollectButton();
    }

    private void updateCollectButton() {
        // A status of 1 means collected; any other value shows the uncollected text. The selected
        // state lets the button's drawable change with it.
        collectButton.setText(dealDetail.collectionStatus == 1 ? "已收藏" : "收藏");
        collectButton.setSelected(dealDetail.collectionStatus == 1);
    }

    /**
     * 收藏/取消收藏，需要登录
     */
    private void collect() {
        // The null and pending guards come before the login check, so a tap before loading
        // finishes does nothing instead of opening login.
        if (dealDetail == null || collectRequest != null) {
            return;
        }
        if (!UserManager.getInst().isLogined()) {
            ActivityLauncher.openLogin(this);
            return;
        }
        // No target state is sent, only the deal id; the resulting state is read back from
        // mIsCollected in the success callback.
        collectRequest = new ProtocolCollectMarket(this, dealId, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isFinishing()) {
                    return;
                }
                dealDetail.collectionStatus = collectRequest.mIsCollected;
                collectRequest = null;
                updateCollectButton();
                ToastHelper.showShort(MarketDealDetailActivity.this,
                        dealDetail.collectionStatus == 1 ? "收藏成功" : "已取消收藏");
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                // On failure, collectionStatus is left unchanged, so the button keeps its old
                // label. Clearing the marker allows another tap.
                collectRequest = null;
                ToastHelper.showShort(MarketDealDetailActivity.this, msg);
            }
        });
        collectRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_market_deal_detail_root;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retry path: the loading view is shown again and the deal is requested from scratch.
        showLoading();
        loadData();
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        detailRequest = null;
        collectRequest = null;
        // After this, collect returns at once because dealDetail is null.
        dealDetail = null;
    }

    @Override
    public String getPageName() {
        return "交易详情";
    }
}
