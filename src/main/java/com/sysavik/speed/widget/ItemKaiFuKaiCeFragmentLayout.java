/*
 * Renders one row of the server opening and test list: icon, title, status, time and either a
 * remind toggle or a download button. setData binds the bean and the click handlers; updateState
 * maps the bean's state onto the buttons; a remind click posts ProtocolClickKaiFuKaiCeRemind and
 * writes the returned status back. KaiFuKaiCeObserver broadcasts for the same entry update its
 * state, and the ActivityDestroyManager callback removes both listeners and clears view
 * references. Both registrations happen in onFinishInflate.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.KaiFuKaiCeObserver;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class ItemKaiFuKaiCeFragmentLayout extends RelativeLayout implements ActivityDestroyManager.ActivityDestroyListener,
        KaiFuKaiCeObserver.KaiFuKaiCeListener
{
    private View mLayout;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvStatus;
    /**
     * mTvTime and mBean are protected, so subclasses can reach the time view and the bound bean.
     */
    protected TextView mTvTime;
    protected GameKaiFuKaiCeBean mBean;
    private TextView mTvRemindBtn;
    private TextView mTvMoreBtn;
    public View mLine;
    private DownloadProgressButton mDownBtn;
    /**
     * Holds the request in flight; each callback clears it if the activity is still running.
     */
    private ProtocolClickKaiFuKaiCeRemind mProtocolClickKaiFuKaiCeRemind;

    public ItemKaiFuKaiCeFragmentLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Sends the remind toggle for this row's bean. The click handler has already made the button
     * unclickable, and both callbacks make it clickable again. The answer goes to the bean the
     * request was sent for, also when the row has been rebound meanwhile.
     */
    private void setRemind()
    {
        final GameKaiFuKaiCeBean bean = mBean;
        // A one-element array lets the listener, built inside the constructor call, read that same
        // request later; a plain local could not be read there before it is assigned.
        final ProtocolClickKaiFuKaiCeRemind[] request = new ProtocolClickKaiFuKaiCeRemind[1];
        request[0] = mProtocolClickKaiFuKaiCeRemind = new ProtocolClickKaiFuKaiCeRemind(getContext(), 1, bean.gameId, bean.kid, "" + bean.type,
                new ProtocolBaseSign.ResponseListener()
                {

                    @Override
                    public void onFailure(int code, String msg)
                    {
                        // getContext is cast to Activity, so this view must be inflated with an
                        // Activity context; callbacks arriving after the activity finishes change
                        // nothing.
                        if (getContext() != null && !((Activity) getContext()).isFinishing())
                        {
                            mTvRemindBtn.setClickable(true);
                            ToastHelper.showShort(getContext(), "请求失败");
                            mProtocolClickKaiFuKaiCeRemind = null;
                        }
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data)
                    {
                        if (getContext() != null && !((Activity) getContext()).isFinishing())
                        {
                            mTvRemindBtn.setClickable(true);
                            // mCurrentStatus is read from the request itself rather than from the
                            // field, which may already point at a newer request.
                            bean.state = request[0].mCurrentStatus;
                            // Redraws only when this row still shows that bean; a recycled row now
                            // showing another entry keeps its own state.
                            if (bean == mBean)
                            {
                                updateState();
                            }

                            mProtocolClickKaiFuKaiCeRemind = null;
                        }
                    }
                });
        mProtocolClickKaiFuKaiCeRemind.postRequest();

    }

    /**
     * State 2 means opened: download button shown and status marked 已开服 or 已开测. State 1 means a
     * reminder is set, showing the dark 取消 button; any other value shows the orange 提醒 button.
     * Does nothing before a bean is bound.
     */
    private void updateState()
    {
        if (mBean != null)
        {
            if (mBean.state == 2)
            {
                mDownBtn.setVisibility(VISIBLE);
                mTvRemindBtn.setVisibility(GONE);
                mTvStatus.setText("状态 : " + mBean.serverName + (mBean.type == 1 ? "(已开服)" : "(已开测)"));
            }
            else
            {
                mDownBtn.setVisibility(GONE);
                mTvRemindBtn.setVisibility(VISIBLE);
                if (mBean.state == 1)
                {
                    mTvRemindBtn.setText("取消");
                    mTvRemindBtn.setTextColor(Color.parseColor("#333333"));
                    mTvRemindBtn.setBackgroundResource(R.drawable.bg_black333_kuang_radius5);

                }
                else
                {
                    mTvRemindBtn.setText("提醒");
                    mTvRemindBtn.setTextColor(Color.parseColor("#FF7C0A"));
                    mTvRemindBtn.setBackgroundResource(R.drawable.gift_detail_get);
                }
                mTvStatus.setText("状态 : " + mBean.serverName + (mBean.type == 1 ? "(开服)" : "(开测)"));
            }
        }
    }

    @Override
    public void onActivityDestory()
    {
        // Removes this view from both managers, then drops the text and image references; mLine
        // and mDownBtn are kept.
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        KaiFuKaiCeObserver.getInstance().removeListener(this);
        mLayout = null;
        mIvIcon = null;
        mTvTitle = null;
        mTvStatus = null;
        mTvTime = null;
        mTvRemindBtn = null;
        mTvMoreBtn = null;

    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String date, String id, int state)
    {
        // The broadcast's date argument is compared with kid and id with gameId; only a match on
        // both updates the bean and redraws.
        if (date.equals(mBean.kid) && id.equals(mBean.gameId))
        {
            mBean.state = state;
            updateState();
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mLayout = findViewById(R.id.item_kaifukaice_fragment_layout_root);
        mIvIcon = findViewById(R.id.item_kaifukaice_fragment_layout_icon);
        mTvTitle = findViewById(R.id.item_kaifukaice_fragment_layout_title);
        mTvStatus = findViewById(R.id.item_kaifukaice_fragment_layout_infor);
        mTvTime = findViewById(R.id.item_kaifukaice_fragment_layout_time);
        mTvRemindBtn = findViewById(R.id.item_kaifukaice_fragment_layout_remind_btn);
        mTvMoreBtn = findViewById(R.id.item_kaifukaice_layout_more);
        mLine = findViewById(R.id.item_kaifukaice_fragment_layout_line);
        mDownBtn = findViewById(R.id.item_kaifukaice_fragment_layout_down);

        ActivityDestroyManager.getInstance().register(getContext(), this);
        KaiFuKaiCeObserver.getInstance().addListener(this);
    }

    public void setData(final GameKaiFuKaiCeBean bean)
    {
        mBean = bean;
        // The channel list and the 开服表-今日 label go to the download button before updateState
        // decides whether it is visible.
        mDownBtn.setMultiChannel(bean.downloadDiliverGames, "开服表-今日");
        mTvTitle.setText(bean.gameName);
        ImageLoader.loadUrlImageSimple(getContext(), bean.gameIconUrl, mIvIcon, ImageLoader.getCornerPlaceholder());
        updateState();
        // Handlers are set again on each bind and capture this bean; the remind click disables the
        // button first, so a second tap cannot start another request before the answer arrives.
        mTvRemindBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mTvRemindBtn.setClickable(false);
                setRemind();
            }
        });
        mTvMoreBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the game detail on tab index 1, while a click elsewhere on the row opens
                // the plain game detail.
                ActivityLauncher.openGameDetailTab(getContext(), new GameDetailDeliverBean(bean), bean.gameId, 1);
            }
        });

        // Shown as month-day and hours : minutes, with spaces around the colon.
        mTvTime.setText("时间 : " + CommonHelper.formatTimeMoment(bean.date, "MM-dd HH : mm"));
        mLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLauncher.openGameDetail(getContext(), new GameDetailDeliverBean(bean), bean.gameId);
            }
        });
    }
}
