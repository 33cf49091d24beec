/*
 * Shows the feedback section of a game detail page, with a player group join button and a game
 * feedback button, plus version and time labels. The feedback button works as soon as the view is
 * inflated. The group button is wired only in setServerBean, so it does nothing before data is
 * set. onClick tells the two apart by comparing view ids.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.dialog.FeedbackDialog;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;

/**
 * 游戏详情页反馈信息
 */
public class LayoutGameDetailFeedback extends LinearLayout implements View.OnClickListener {
    private TextView mQGroupText;
    private TextView mQGroupButton;
    private TextView mFeedbackText;
    private TextView mFeedbackButton;
    private ServerBean mServerBean;
    private String mGameId;
    private String mGameName;

    public LayoutGameDetailFeedback(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 发起手Q加群流程
     *
     * @param key 加群链接
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {
        boolean result = false;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(key));
            getContext().startActivity(intent);
            result = true;
        } catch (Exception e) {
            ToastHelper.showShort(getContext(), "未安装手Q或安装的版本不支持");
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Without a server bean the group button still records the statistic but opens nothing.
        if (v.getId() == mQGroupButton.getId()) {
            if (mServerBean != null) {
                joinQQGroup(mServerBean.targetUrl);
            }
            StatisticsTracker.trackGameDetailClick(getContext(), "玩家交流群按钮");
        } else if (v.getId() == mFeedbackButton.getId()) {
            // Creates a new dialog on each tap, passing the game id and name from the latest
            // setServerBean call, or null before it.
            FeedbackDialog feedbackDialog = new FeedbackDialog(getContext());
            feedbackDialog.showGameInfo(mGameId, mGameName);
            StatisticsTracker.trackGameDetailClick(getContext(), "游戏反馈按钮");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mQGroupText = findViewById(R.id.layout_game_detail_feedback_qgroup);
        mQGroupButton = findViewById(R.id.layout_game_detail_feedback_qgroup_button);
        mFeedbackText = findViewById(R.id.layout_game_detail_feedback_other);
        mFeedbackButton = findViewById(R.id.layout_game_detail_feedback_other_button);
        mFeedbackButton.setOnClickListener(this);
    }

    /**
     * Besides filling the labels, this call enables the group button and stores the game id and
     * name that the feedback dialog uses.
     */
    public void setServerBean(ServerBean bean, String version, String time, String gameId, String gameName) {
        mServerBean = bean;
        mQGroupText.setText("版本 : " + version);
        mFeedbackText.setText("时间 : " + time);
        mQGroupButton.setOnClickListener(this);
        mGameId = gameId;
        mGameName = gameName;
    }
}
