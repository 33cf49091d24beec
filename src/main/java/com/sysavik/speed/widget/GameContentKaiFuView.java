/*
 * Shows one server opening or test entry: an optional day label with its marker, a status line, a
 * time and a state text. It registers with ActivityDestroyManager on inflation, and its destroy
 * callback does nothing.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.CommonHelper;

public class GameContentKaiFuView extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener
{
    private View mMarkView;
    private TextView mDayText;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mIvRemind;

    public GameContentKaiFuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mMarkView = findViewById(R.id.item_gamecontent_kaifu_view_icon);
        mDayText = findViewById(R.id.item_gamecontent_kaifu_view_date);
        mTvStatus = findViewById(R.id.item_status);
        mTvTime = findViewById(R.id.item_time);
        mIvRemind = findViewById(R.id.item_button);

        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    @Override
    public void onActivityDestory()
    {

    }

    public void setGameKaiFuKaiCeBean(GameKaiFuKaiCeBean bean)
    {
        // With no day the label is removed with GONE, while the marker only turns INVISIBLE and
        // keeps its space.
        if (!TextUtils.isEmpty(bean.day))
        {
            mDayText.setVisibility(View.VISIBLE);
            mDayText.setText(bean.day);
            mMarkView.setVisibility(VISIBLE);
        }
        else
        {
            mDayText.setVisibility(View.GONE);
            mMarkView.setVisibility(INVISIBLE);
        }

        // type 1 marks a server opening (开服); any other type is shown as a test (开测).
        mTvStatus.setText("状态 : " + bean.serverName + (bean.type == 1 ? "(开服)" : "(开测)"));
        // Only the time of day is shown, as HH:mm:ss.
        mTvTime.setText("时间 : " + CommonHelper.formatTimeMoment(bean.date, "HH:mm:ss"));
        // State 2 means the event has happened: the text becomes the finished label in grey. Other
        // states leave the text and colour as they are.
        if (bean.state == 2)
        {
            mIvRemind.setText(bean.type == 1 ? "已开服" : "已开测");
            mIvRemind.setTextColor(getResources().getColor(R.color.huise666666));
        }
    }
}
