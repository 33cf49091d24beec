/*
 * Binds one updatable game row: icon, name, size, an old-to-new version text and a download button
 * for the game's channels, with a divider hidden on the last row. Children are looked up in
 * onFinishInflate, which must run before setAppLatestBean.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class GameUpdateItemLayout extends LinearLayout
{
    private ImageView mIconImage;
    private TextView mGameNameText;
    private TextView mGameSizeText;
    private TextView mGameVersionText;
    private DownloadProgressButton mDownloadProgressButton;
    private View mBottomLine;

    public GameUpdateItemLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mIconImage = findViewById(R.id.layout_game_update_item_game_icon);
        mGameNameText = findViewById(R.id.layout_game_update_item_game_name);
        mGameSizeText = findViewById(R.id.layout_game_update_item_game_size);
        mGameVersionText = findViewById(R.id.layout_game_update_item_game_version);
        mDownloadProgressButton = findViewById(R.id.layout_game_update_item_game_down);
        mBottomLine = findViewById(R.id.layout_game_update_item_bottom_line);
    }

    public void setAppLatestBean(AppLatestInfo latestBean, boolean isBottom)
    {
        ImageLoader.loadUrlImageSimple(getContext(), latestBean.gameIconUrl, mIconImage, ImageLoader.getCornerPlaceholder());
        mGameNameText.setText(latestBean.gameName);
        // Size goes through CommonHelper.formatSize and is prefixed with the 大小 label.
        mGameSizeText.setText("大小:" + CommonHelper.formatSize(latestBean.gameSize));
        // The new version comes from the first channel entry, so downloadDiliverGames must hold at
        // least one; with old version 1.0 and first entry 1.2 the text reads 1.0-1.2.
        mGameVersionText.setText(latestBean.oldVersionName + "-" + latestBean.downloadDiliverGames.get(0).gameVersionName);
        // All channels go to the button together, with the label 游戏更新.
        mDownloadProgressButton.setMultiChannel(latestBean.downloadDiliverGames, "游戏更新");
        // isBottom true hides the divider under the list's last row.
        mBottomLine.setVisibility(isBottom ? View.GONE : View.VISIBLE);
    }
}
