/*
 * Full-screen, bottom-animated dialog that lists download channels for one game. showChannels
 * inflates the channel layout once, refills it with the given beans, game id and name, and sets it
 * as the content; the caller still has to call show.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.widget.DialogDownloadChannelLayout;
import com.sysavik.speed.widget.GameChannelPagerLayout;

import java.util.ArrayList;

public class DownloadChannelDialog extends Dialog {

    private DialogDownloadChannelLayout channelLayout;

    public DownloadChannelDialog(@NonNull Context context) {
        super(context, R.style.channel_dialog);
    }

    public void showChannels(ArrayList<DownloadGameNeedChannelBean> beans, String gameId, String gameName) {
        // The inflated layout is kept and reused, so later showChannels calls only refill it.
        if (channelLayout == null) {
            channelLayout = (DialogDownloadChannelLayout) LayoutInflater.from(getContext()).
                    inflate(R.layout.dialog_download_channel_layout, null, false);
        }
        // The layout's close callback dismisses this dialog.
        channelLayout.setDownloadGameNeedBean(beans, gameId, gameName, new GameChannelPagerLayout.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        setContentView(channelLayout);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Both dimensions match the parent, so the window spans the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
    }

}
