/*
 * Layout whose image, once inflated, calls ActivityLauncher.openSubmitGameMoreChannel with the
 * game name and id most recently stored by setGameInfo.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityLauncher;

public class MoreChannelIWantLayout extends LinearLayout {

    private ImageView mImageView;
    private String mGameName;
    private String mGameId;

    public MoreChannelIWantLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.layout_more_channel_i_want_image);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so setGameInfo can come before or after
                // inflation; if it never runs, both values are null.
                ActivityLauncher.openSubmitGameMoreChannel(getContext(),
                        mGameName, mGameId);
            }
        });
    }

    public void setGameInfo(String gameName,String gameId){
        this.mGameName = gameName;
        this.mGameId = gameId;
    }
}
