/*
 * Lists the user's gifts. Each row shows the game icon, gift name, gift code and an expiry line,
 * with a copy button and a tap-through to the gift's detail screen. bindGift fills the
 * GiftMineViewHolder views and attaches fresh click listeners on every bind. Each listener
 * captures the bean for that position, so recycled rows act on their current gift.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.GiftMineBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;

import java.util.ArrayList;

public class GiftMineAdapter extends BaseBeanRecyclerAdapter {

    public GiftMineAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new GiftMineViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_gift_mine, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, Object obj) {
        this.bindGift(holder, position, index, (GiftMineBean) obj);
    }

    protected void bindGift(RecyclerView.ViewHolder holder, int position, int index, final GiftMineBean bean) {
        GiftMineViewHolder viewHolder = (GiftMineViewHolder) holder;
        ImageLoader.loadUrlImageSimple(mContext, bean.gameIconUrl, viewHolder.iconView,
                ImageLoader.getRectangularPlaceholder());
        viewHolder.nameView.setText(bean.giftName);
        viewHolder.codeView.setText(bean.giftCode);
        // The label reads "valid until:" followed by giftendDate as formatted by
        // CommonHelper.formatTimeMoment.
        viewHolder.timeView.setText("有效期至: " + CommonHelper.formatTimeMoment(bean.giftendDate));
        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text-only ClipboardManager's setText replaces whatever the clipboard held,
                // and the toast then reads "copied successfully".
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the older android.text.ClipboardManager. The object returned for
                // CLIPBOARD_SERVICE is an instance of it, so the cast holds.
                cmb.setText(bean.giftCode);

                ToastHelper.showShort(mContext, "复制成功");
            }
        });
        // The whole row opens the detail screen for giftId. The copy button has its own listener,
        // so taps on it copy rather than navigate.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openGiftDetail(mContext, bean.giftId, false);
            }
        });
    }

    public class GiftMineViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView codeView;
        TextView timeView;
        TextView copyButton;
        /**
         * Holds the same view as the inherited itemView field, which it hides.
         */
        View itemView;

        /**
         * Looks up each child once per holder, so bindGift only sets text, images and listeners.
         */
        public GiftMineViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            iconView = itemView.findViewById(R.id.item_gift_mine_iv_icon);
            nameView = itemView.findViewById(R.id.item_gift_mine_tv_name);
            codeView = itemView.findViewById(R.id.item_gift_mine_tv_code);
            timeView = itemView.findViewById(R.id.item_gift_mine_tv_time);
            copyButton = itemView.findViewById(R.id.item_gift_mine_tv_copy);
        }
    }
}
