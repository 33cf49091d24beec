/*
 * Shows one download channel as a text label plus a GameChannelProgressButton; both children are
 * looked up in onFinishInflate, so setDownloadGameNeedBean must come after inflation.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.view.download.GameChannelProgressButton;

public class GameChannelItemLayout extends RelativeLayout
{
    private GameChannelProgressButton mDownloadProgressButton;
    private TextView mTextView;

    public GameChannelItemLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mDownloadProgressButton = findViewById(R.id.layout_game_channel_item_download);
        mTextView = findViewById(R.id.layout_game_channel_item_text);
    }

    public void setDownloadGameNeedBean(DownloadGameNeedChannelBean bean)
    {
        // A bean counts only when it is non-null and has a non-empty download URL; otherwise the
        // item hides with INVISIBLE rather than GONE, so it keeps its space in the surrounding
        // layout.
        if (bean != null && !TextUtils.isEmpty(bean.gameDownloadUrl))
        {
            setVisibility(View.VISIBLE);
            // The second argument is the fixed prefix 游戏详情 joined directly with the channel name.
            mDownloadProgressButton.setDownloadGameNeedBean(bean, "游戏详情" + bean.channel_name);
            mTextView.setText(bean.channel_name);
        }
        else
        {
            setVisibility(View.INVISIBLE);
        }
    }

}
