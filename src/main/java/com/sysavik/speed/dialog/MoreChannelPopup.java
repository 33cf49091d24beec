/*
 * Popup window that lists more channels, shown as a drop-down under an anchor view. The
 * constructor inflates the channel layout, hands it the popup and makes it the popup's content.
 * The keyword, channel list and parent view setters pass their values straight to the layout.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.ChannelAdapter.ChannelItemClickListener;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.widget.PopWindowMoreChannelLayout;

import java.util.ArrayList;

public class MoreChannelPopup {
    private PopupWindow popupWindow;

    private PopWindowMoreChannelLayout channelLayout;

    public MoreChannelPopup(Context context) {
        popupWindow = new PopupWindow();
        channelLayout = (PopWindowMoreChannelLayout) LayoutInflater.from(context)
                .inflate(R.layout.pop_windown_more_channel_layout, null, false);
        channelLayout.setPopWindow(popupWindow);
        popupWindow.setContentView(channelLayout);
    }

    /**
     * Exposes the window for settings that this class does not wrap.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void show(View view){
        // Shows the popup below the anchor view passed in.
        popupWindow.showAsDropDown(view);
    }

    public void setOnChannelItemClickListener(final ChannelItemClickListener listener){
        // The caller's listener is wrapped so the popup closes before the click is forwarded; with
        // a null listener a click still closes the popup.
        channelLayout.setOnChannleItemClickListener(new ChannelItemClickListener() {
            @Override
            public void onChannelItemClick(GameMoreChannelBean bean) {
                dismiss();
                if(listener != null){
                    listener.onChannelItemClick(bean);
                }
            }
        });
    }

    public void setKeyWord(CharSequence keyWord) {
        channelLayout.setKeyWord(keyWord);
    }

    public void setMoreChannelBeans(ArrayList<GameMoreChannelBean> gameMoreChannelBeans) {
        channelLayout.setGameMoreChannelBeans(gameMoreChannelBeans);
    }

    public void setPopWindowParent(View parent){
        channelLayout.setPopWindowParent(parent);
    }



    public boolean isShowing(){
        return popupWindow.isShowing();
    }
    public void dismiss(){
        popupWindow.dismiss();
    }

}
