/*
 * Displays one scrolling "someone downloaded a game" row: the user's avatar and name next to the
 * game's icon and name. Tapping the row opens that game's detail page. setDownloadInfo stores the
 * info the click handler reads, so it must be given a non-null value before the row can be tapped.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.DownloadInfo;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;

public class DownloadScrollItemLayout extends RelativeLayout {

    private DownloadInfo mInfos;
    private TextView mUserName;
    private TextView mGameName;
    private ImageView mGameIcon;
    private ImageView mUserIcon;

    public DownloadScrollItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUserIcon = findViewById(R.id.download_scroll_item_user_icon);
        mGameIcon = findViewById(R.id.download_scroll_item_game_cion);
        mUserName = findViewById(R.id.download_scroll_item_user_name);
        mGameName = findViewById(R.id.download_scroll_item_game_name);
        // The click reads mInfos when the tap happens, so it always opens the game from the latest
        // info passed in.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the game id is passed; the detail bean argument is null.
                ActivityLauncher.openGameDetail(getContext(),(GameDetailDeliverBean) null,mInfos.gameId);
            }
        });
    }

    public void setDownloadInfo(DownloadInfo infos) {
        // A null info is ignored, so the row keeps showing whatever it displayed before.
        if(infos != null) {
            mInfos = infos;
            // The avatar is loaded cropped with the default icon as placeholder, while the game
            // icon gets a rounded-corner placeholder.
            ImageLoader.loadCroppedImage(getContext(), infos.userIcon, mUserIcon,0,0,ImageLoader.getDefaultIcon());
            ImageLoader.loadUrlImageSimple(getContext(), infos.gameIcon, mGameIcon, ImageLoader.getCornerPlaceholder());
            mUserName.setText(infos.userName);
            mGameName.setText(infos.gameName);
        }
    }
}
