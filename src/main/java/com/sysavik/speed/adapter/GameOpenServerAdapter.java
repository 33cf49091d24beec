/*
 * Lists the game's 开服/开测 entries, each drawn by GameContentKaiFuView, with a button that toggles a
 * reminder through ProtocolClickKaiFuKaiCeRemind. bindView styles the button from bean.state,
 * hands the bean to the row view, then attaches or removes the tap handler. A tap disables the
 * button and posts a request, and its callback re-enables the button. On success it copies the
 * request's mCurrentStatus into bean.state and rebinds that row, so the styling follows the new
 * state.
 */
package com.sysavik.speed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.GameContentKaiFuView;

import java.util.ArrayList;

/**
 * 游戏详情-开服开测列表。每行由GameContentKaiFuView绘制，行内按钮设置/取消提醒
 */
public class GameOpenServerAdapter extends BaseBeanRecyclerAdapter<GameKaiFuKaiCeBean> {

    /**
     * Game id sent with every reminder request from this list.
     */
    private String gameId;

    public GameOpenServerAdapter(Context context, ArrayList<GameKaiFuKaiCeBean> list, String gameId) {
        super(context, list);
        this.gameId = gameId;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new KaiFuViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_gamecontent_kaifu_view, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, final GameKaiFuKaiCeBean bean) {
        final KaiFuViewHolder myHolder = (KaiFuViewHolder) holder;
        // 开服后的按钮样式由GameContentKaiFuView设置，这里先给出提醒/取消的样式
        if (bean.state == 1) {
            myHolder.remindBtn.setText("取消");
            myHolder.remindBtn.setTextColor(Color.parseColor("#333333"));
            myHolder.remindBtn.setBackgroundResource(R.drawable.bg_black333_kuang_radius5);
        } else {
            myHolder.remindBtn.setText("提醒");
            myHolder.remindBtn.setTextColor(Color.parseColor("#FF7C0A"));
            myHolder.remindBtn.setBackgroundResource(R.drawable.gift_detail_get);
        }
        // Runs after the remind styling so the row view can restyle the button for its own cases.
        myHolder.itemView.setGameKaiFuKaiCeBean(bean);
        // With state 2 the button gets no handler and stays unclickable; any other state, for
        // example 0 or 1, gets a handler that starts a request.
        if (bean.state == 2) {
            myHolder.remindBtn.setOnClickListener(null);
            myHolder.remindBtn.setClickable(false);
        } else {
            myHolder.remindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before the request so a second tap cannot send another one while
                    // the first is pending; both callbacks turn it back on.
                    myHolder.remindBtn.setClickable(false);
                    setRemind(myHolder, bean);
                }
            });
        }
    }

    /**
     * 设置/取消提醒，结果状态写回bean后刷新该行。每行同时只有一个请求(按钮在请求期间不可点)
     */
    private void setRemind(final KaiFuViewHolder holder, final GameKaiFuKaiCeBean bean) {
        // A one-element array lets the listener, which is created inside the constructor call,
        // refer to the request object it belongs to once that object is assigned.
        final ProtocolClickKaiFuKaiCeRemind[] request = new ProtocolClickKaiFuKaiCeRemind[1];
        request[0] = new ProtocolClickKaiFuKaiCeRemind(mContext, 1,
                gameId, bean.kid, "" + bean.type, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int code, String msg) {
                // mContext is cast to Activity here, so the adapter must be given an Activity.
                // While that Activity is finishing, the callback leaves the button and holder
                // untouched.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    holder.remindBtn.setClickable(true);
                    ToastHelper.showShort(mContext, "请求失败");
                    // Clears the holder's reference only if it still points at this request, not
                    // at a later one stored on the same holder.
                    if (holder.remindRequest == request[0]) {
                        holder.remindRequest = null;
                    }
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    holder.remindBtn.setClickable(true);
                    bean.state = request[0].mCurrentStatus;
                    if (holder.remindRequest == request[0]) {
                        holder.remindRequest = null;
                    }
                    ToastHelper.showShort(mContext, msg);
                    // The row is found by searching the list for the bean rather than by the
                    // holder's position, since the holder may have been rebound. The list index
                    // plus getHeaderCount gives the adapter position, e.g. a bean at index 2 with
                    // one header refreshes item 3. If the bean is no longer in the list, nothing
                    // is refreshed.
                    int index = mBeans.indexOf(bean);
                    if (index >= 0) {
                        notifyItemChanged(index + getHeaderCount());
                    }
                }
            }
        });
        // Stored before postRequest so the callbacks can compare against it.
        holder.remindRequest = request[0];
        request[0].postRequest();
    }

    class KaiFuViewHolder extends RecyclerView.ViewHolder {

        GameContentKaiFuView itemView;
        TextView remindBtn;
        ProtocolClickKaiFuKaiCeRemind remindRequest;

        public KaiFuViewHolder(View itemView) {
            super(itemView);
            this.itemView = (GameContentKaiFuView) itemView;
            remindBtn = itemView.findViewById(R.id.item_button);
        }
    }
}
