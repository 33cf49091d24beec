/*
 * Shows one game row with icon, name, status, time and a remind toggle, and lets the row slide
 * sideways to reveal a clear icon. setData binds a GameKaiFuKaiCeBean and wires the clicks.
 * Tapping the remind button or the clear icon calls setKFKCRemind. That posts a
 * ProtocolClickKaiFuKaiCeRemind request, and its success callback writes the returned state into
 * the bean and redraws through updateState. The row listens to KaiFuKaiCeObserver, so a state
 * change made elsewhere for the same gameId and kid also goes through updateState. It registers
 * with both managers in its constructor and unregisters in onActivityDestory. openAnimation and
 * closeAnimation scroll the content by mOffset pixels.
 */
package com.sysavik.speed.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.AdapterKaiFuKaiCe;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.KaiFuKaiCeObserver;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.download.DownloadProgressButton;

/**
 * 开服开测单个Item
 */

public class ItemKaiFuKaiCeLayout extends RelativeLayout implements ActivityDestroyManager.ActivityDestroyListener,
        KaiFuKaiCeObserver.KaiFuKaiCeListener {
    /**
     * Reveal distance in pixels, converted from dp by setOffset; the content is scrolled by its
     * negative to slide it left.
     */
    private int mOffset;
    private View mLayout;
    private ImageView mIvIcon;
    private TextView mGameNameText;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvRemindBtn;
    private View mTvRemindBtnLayout;
    private ImageView mClearView;
    private View mLayoutLine;
    /**
     * Most recent remind request; setKFKCRemind replaces it on each tap.
     */
    private ProtocolClickKaiFuKaiCeRemind mProtocolClickKaiFuKaiCeRemind;
    /**
     * Bean currently bound; remind callbacks compare their captured bean against it to spot a
     * rebound row.
     */
    private GameKaiFuKaiCeBean mBean;
    private DownloadProgressButton mDownBtn;
    /**
     * Told to drop the bean when a remind response leaves its state at 0.
     */
    private AdapterKaiFuKaiCe.KaiFuKaiCeRemoveListener mKaiFuKaiceRemoveListener;

    /**
     * Both registrations made here are undone only in onActivityDestory, so the row receives
     * observer callbacks until its activity is destroyed.
     */
    public ItemKaiFuKaiCeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context, this);
        KaiFuKaiCeObserver.getInstance().addListener(this);
    }

    @Override
    protected void onFinishInflate() {
        // The child lookups need the inflated children. setOffset(42) means 42dp; at density 3.0
        // that is (int)(126 + 0.5) = 126 px.
        super.onFinishInflate();
        mDownBtn = findViewById(R.id.item_kaifukaice_layout_down);
        mLayout = findViewById(R.id.item_kaifukaice_layout_item);
        mLayoutLine = findViewById(R.id.item_kaifukaice_layout_line);
        mIvIcon = findViewById(R.id.item_kaifukaice_layout_icon);
        mClearView = findViewById(R.id.item_kaifukaice_layout_iv_clear);
        mTvStatus = findViewById(R.id.item_kaifukaice_layout_infor);
        mTvTime = findViewById(R.id.item_kaifukaice_layout_time);
        mTvRemindBtn = findViewById(R.id.item_kaifukaice_layout_remind_btn);
        mTvRemindBtnLayout = findViewById(R.id.item_kaifukaice_layout_remind_btn_layout);
        mGameNameText = findViewById(R.id.item_kaifukaice_layout_title);
        setOffset(42);
    }

    public void setKaiFuKaiceRemoveListener(AdapterKaiFuKaiCe.KaiFuKaiCeRemoveListener removeListener) {
        this.mKaiFuKaiceRemoveListener = removeListener;
    }

    /**
     * Called again each time a row is reused: the listeners are rewired and updateState redraws
     * from the new bean's state. isLastBean hides the divider under the final row.
     */
    public void setData(final GameKaiFuKaiCeBean bean, boolean isLastBean) {
        mBean = bean;

        mDownBtn.setMultiChannel(bean.downloadDiliverGames, "开服开测");

        ImageLoader.loadUrlImageSimple(getContext(), bean.gameIconUrl,
                mIvIcon, ImageLoader.getCornerPlaceholder());
        mGameNameText.setText(bean.gameName);
        updateState();
        mTvRemindBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays unclickable until the request's callback sets it clickable again, which
                // blocks a second request while one is in flight.
                mTvRemindBtnLayout.setClickable(false);
                setKFKCRemind(mTvRemindBtnLayout);
            }
        });
        mTvTime.setText("时间:" + CommonHelper.formatTimeMoment(bean.date));
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openGameDetail(getContext(), new GameDetailDeliverBean(bean), "");
            }
        });
        if (isLastBean) {
            mLayoutLine.setVisibility(View.GONE);
        } else {
            mLayoutLine.setVisibility(View.VISIBLE);
        }
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearView.setClickable(false);
                setKFKCRemind(mClearView);
            }
        });
    }

    /**
     * The one-slot array lets the anonymous listener read the request's mCurrentStatus, because
     * the listener is created before the request object is assigned. The bean is captured so the
     * callback updates the bean that was tapped, even if the row has been rebound since.
     */
    private void setKFKCRemind(final View view) {
        final GameKaiFuKaiCeBean bean = mBean;
        final ProtocolClickKaiFuKaiCeRemind[] request = new ProtocolClickKaiFuKaiCeRemind[1];
        request[0] = mProtocolClickKaiFuKaiCeRemind = new ProtocolClickKaiFuKaiCeRemind(getContext(),
                1, bean.gameId,
                bean.kid, bean.type + "", new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int responseCode, String errorMsg) {
                // The UI is touched only while the hosting activity is not finishing; otherwise
                // the view stays unclickable.
                if (getContext() != null
                        && !((Activity) getContext()).isFinishing()) {
                    view.setClickable(true);
                    ToastHelper.showLong(getContext(), errorMsg);
                }
            }

            @Override
            public void onSuccess(int responseCode, String data, String getDate) {
                if (getContext() != null
                        && !((Activity) getContext()).isFinishing()) {
                    view.setClickable(true);
                    // The server result comes from the request's mCurrentStatus, not from the
                    // response string; the string is only shown as a toast.
                    bean.state = request[0].mCurrentStatus;
                    // Redraws only if the row still shows the same bean. A recycled row that now
                    // shows another game keeps that game's state.
                    if (bean == mBean) {
                        updateState();
                    }
                    ToastHelper.showLong(getContext(), data);
                    // State 0 after the request means the reminder is gone, so the adapter is
                    // asked to remove that bean.
                    if (bean.state == 0 && mKaiFuKaiceRemoveListener != null) {
                        mKaiFuKaiceRemoveListener.onRemove(bean);
                    }
                }
            }
        });
        mProtocolClickKaiFuKaiCeRemind.postRequest();
    }

    /**
     * State 2 shows the download button and the past-tense label. Any other state shows the remind
     * button: state 1 shows "取消" in grey on an outlined background, and every other value shows
     * "提醒" in orange. A type of 1 picks the server-opening wording and any other type picks the
     * test wording.
     */
    private void updateState() {
        if (mBean != null) {
            if (mBean.state == 2) {
                mDownBtn.setVisibility(VISIBLE);
                mTvRemindBtn.setVisibility(View.GONE);
                mTvStatus.setText("状态 : " + mBean.serverName
                        + (mBean.type == 1 ? "(已开服)" : "(已开测)"));
            } else {
                mDownBtn.setVisibility(View.GONE);
                mTvRemindBtn.setVisibility(VISIBLE);
                if (mBean.state == 1) {
                    mTvRemindBtn.setText("取消");
                    mTvRemindBtn.setTextColor(Color.parseColor("#333333"));
                    mTvRemindBtn.setBackgroundResource(R.drawable.bg_black333_kuang_radius5);
                } else {
                    mTvRemindBtn.setText("提醒");
                    mTvRemindBtn.setTextColor(Color.parseColor("#FF7C0A"));
                    mTvRemindBtn.setBackgroundResource(R.drawable.gift_detail_get);
                }
                mTvStatus.setText("状态 : " + mBean.serverName
                        + (mBean.type == 1 ? "(开服)" : "(开测)"));
            }
        }
    }

    /**
     * Takes a View visibility constant, such as View.GONE, for the clear icon.
     */
    public void setViewGone(int gone) {
        mClearView.setVisibility(gone);
    }

    /**
     * Converts dp to pixels with rounding, e.g. 42dp at density 2.0 gives 84 px.
     */
    public void setOffset(int size) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        mOffset = (int) (size * scale + 0.5f);
    }

    @TargetApi(11)
    private void doAnimationSet(int offset, float alfa) {
        // One fraction drives the scale and alpha of the clear icon, so it grows and fades in as
        // the content scrolls left by up to mOffset.
        mClearView.setVisibility(View.VISIBLE);
        mLayout.scrollTo(offset, 0);
        mClearView.setScaleX(alfa);
        mClearView.setScaleY(alfa);
        mClearView.setAlpha(alfa);
    }

    /**
     * Runs for 300 ms with the fraction going from 0 to 1. With mOffset 126, a fraction of 0.5
     * gives a scroll of -63 and a half-size, half-transparent icon. The remind button is disabled
     * while the row is open.
     */
    public void openAnimation() {
        mTvRemindBtnLayout.setClickable(false);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            @TargetApi(12)
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = animation.getAnimatedFraction();
                int offset = (int) (-mOffset * value);
                doAnimationSet(offset, value);
            }
        });
        valueAnimator.start();
    }

    @TargetApi(11)
    public void closeAnimation() {
        mTvRemindBtnLayout.setClickable(true);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, 1);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            @TargetApi(12)
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = animation.getAnimatedFraction();
                int offset = (int) (-mOffset * (1 - value));
                doAnimationSet(offset, 1 - value);
            }
        });
        valueAnimator.start();
    }

    /**
     * Snaps to the open position without animation; the clear icon's visibility and scale are left
     * unchanged.
     */
    public void open() {
        mLayout.scrollTo(-mOffset, 0);
    }

    public void close() {
        mLayout.scrollTo(0, 0);
    }

    @Override
    public void onActivityDestory() {
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        KaiFuKaiCeObserver.getInstance().removeListener(this);
        mLayout = null;
        mIvIcon = null;
        mTvStatus = null;
        mTvTime = null;
        mTvRemindBtn = null;
        mClearView = null;
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kid, String gameId, int mCurrentState) {
        synchronized (this) {
            if (!TextUtils.isEmpty(gameId)
                    && gameId.equals(mBean.gameId) && kid.equals(mBean.kid)) {
                mBean.state = mCurrentState;
                updateState();
            }
        }
    }
}
