/*
 * Shows one gift package, fetched by its id, and drives a single bottom button from the package's
 * state. loadData posts the detail request. On success it keeps the bean in giftDetail, hands it
 * to the title bar and the list adapter, and calls updateButton to choose the button's text and
 * action. Claiming goes through getGift, which needs a login, posts the claim request and, on
 * success, writes the returned state and code into the same bean. It then refreshes the adapter
 * and the button. Both request fields also mark a call in flight, and every callback that gets
 * past the finishing check clears its field.
 */
package com.sysavik.speed.activities.gift;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GiftDetailAdapter;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGiftDetail;
import com.sysavik.speed.protocol.ProtocolGiftGet;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.LayoutTitleShareAndDown;

/**
 * 礼包详情：Gift/GiftDetail 加载，底部按钮领取(淘号)礼包或复制激活码
 */
public class GiftDetailActivity extends BaseLoadingActivity {

    /**
     * Intent extra keys read in initViews: the caller puts the gift id string under the first and
     * the tao-hao boolean under the second.
     */
    public static final String EXTRA_GIFT_ID = "gift_id";
    public static final String EXTRA_TAOHAO_FLAG = "taohao_flag";

    private String giftId;
    /**
     * When true, the button reads "淘号" instead of "领取" and stays clickable for every state except
     * 2 (copy) and 3. The claim request is then sent with 1 instead of 0.
     */
    private boolean taoHao;
    private LayoutTitleShareAndDown titleLayout;
    private RecyclerView recyclerView;
    private TextView getButton;
    private GiftDetailAdapter adapter;
    private GiftDetailBean giftDetail;
    private ProtocolGiftDetail detailRequest;
    private ProtocolGiftGet getRequest;

    @Override
    protected void initViews() {
        giftId = getIntent().getStringExtra(EXTRA_GIFT_ID);
        taoHao = getIntent().getBooleanExtra(EXTRA_TAOHAO_FLAG, false);
        titleLayout = findViewById(R.id.activity_gift_detail_title);
        titleLayout.setTitle("礼包详情");
        recyclerView = findViewById(R.id.activity_gift_detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getButton = findViewById(R.id.activity_gift_detail_get);
        // Hidden until the detail arrives, so no tap can reach the listeners that read giftDetail
        // before it is set.
        getButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_gift_detail;
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is hidden because LayoutTitleShareAndDown takes its place and gets
        // the gift name once loaded.
        setTitleLayoutVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        detailRequest = new ProtocolGiftDetail(this, giftId, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // A response that arrives after the activity starts finishing is dropped, so no
                // view or field is touched.
                if (isFinishing()) {
                    return;
                }
                giftDetail = detailRequest.mGiftDetailBean;
                // Cleared once its bean is read; the field only holds a request that is still
                // pending.
                detailRequest = null;
                // A null bean on a success response counts as a missing gift, not a load failure,
                // so the retry path is not offered.
                if (giftDetail == null) {
                    showNoData("礼包不存在");
                    return;
                }
                titleLayout.setBean(giftDetail);
                titleLayout.setTitle(giftDetail.giftName);
                adapter = new GiftDetailAdapter(GiftDetailActivity.this, giftDetail, false);
                recyclerView.setAdapter(adapter);
                updateButton();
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

    /**
     * 1 领取(淘号)  2 复制激活码  3 已过期  其他 已领完(淘号时可淘)
     */
    private void updateButton() {
        getButton.setVisibility(View.VISIBLE);
        // The old listener is cleared first because updateButton runs again after a claim, and the
        // final else branch sets no listener of its own.
        getButton.setOnClickListener(null);
        if (giftDetail.state == 2) {
            getButton.setText("复制激活码");
            getButton.setBackgroundResource(R.drawable.background_chengse_radius5);
            getButton.setTextColor(Color.parseColor("#ffffff"));
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.clipboardCopy(giftDetail.giftCode);
                    ToastHelper.showShort(GiftDetailActivity.this, "复制成功");
                }
            });
        } else if (giftDetail.state == 1 || (taoHao && giftDetail.state != 3)) {
            getButton.setText(taoHao ? "淘号" : "领取");
            getButton.setBackgroundResource(R.drawable.background_chengse_radius5);
            getButton.setTextColor(Color.parseColor("#ffffff"));
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGift();
                }
            });
        } else {
            getButton.setText(giftDetail.state == 3 ? "已过期" : "已领完");
            getButton.setBackgroundResource(R.drawable.gift_cannot_get_button5);
            getButton.setTextColor(getResources().getColor(R.color.huise666666));
        }
    }

    /**
     * 领取礼包，需要登录
     */
    private void getGift() {
        // When not logged in, this opens login and changes nothing else; the user taps again after
        // returning.
        if (!UserManager.getInst().isLogined()) {
            ActivityLauncher.openLogin(this);
            return;
        }
        // A non-null getRequest means a claim is already in flight, so repeated taps are ignored.
        if (getRequest != null) {
            return;
        }
        showDloLoading("正在领取...");
        getRequest = new ProtocolGiftGet(this, giftId, giftDetail.gameId, taoHao ? 1 : 0,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        // The claim response overwrites state and code on the shared bean. If the
                        // new state is 2, the next updateButton switches the button to copying
                        // this code.
                        giftDetail.state = getRequest.giftState;
                        giftDetail.giftCode = getRequest.serials;
                        getRequest = null;
                        adapter.setGiftDetail(giftDetail);
                        updateButton();
                        ToastHelper.showShort(GiftDetailActivity.this, "领取成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        // Clearing the marker lets the user retry by tapping again; the bean keeps
                        // its previous state.
                        getRequest = null;
                        ToastHelper.showShort(GiftDetailActivity.this, msg);
                    }
                });
        getRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_gift_detail_content;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retry path: after the base handling, the loading view is shown again and the whole
        // detail is requested from scratch.
        showLoading();
        loadData();
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        recyclerView = null;
        adapter = null;
        detailRequest = null;
        getRequest = null;
    }

    @Override
    public String getPageName() {
        return "礼包详情";
    }
}
