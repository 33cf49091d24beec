/*
 * Shows a list of channel names, each drawn by CommonHelper.setTextMultiColor. The current keyword
 * is passed in so matching text can be colored apart from the base common_textcolor. The list is
 * the caller's own ArrayList, so the caller changes or reorders it and then notifies. filter only
 * swaps the keyword and redraws every row, and taps are reported through ChannelItemClickListener
 * with the bean at the row's current position.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;

/**
 * 补充渠道输入框下的渠道提示列表, 渠道名中的关键字高亮
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * 调用者的列表, 由调用者排序后 notify
     */
    private ArrayList<GameMoreChannelBean> channels;
    /**
     * Stays null until filter is first called, and that null is what setTextMultiColor receives
     * for any bind before then.
     */
    private String keyword;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private ChannelItemClickListener itemClickListener;

    public ChannelAdapter(Context context, ArrayList<GameMoreChannelBean> channels) {
        super();
        this.context = context;
        this.channels = channels;
    }

    /**
     * 设置要高亮的关键字
     */
    public void filter(String keyword) {
        this.keyword = keyword;
        // A keyword change affects every visible name, so the whole list is rebound rather than
        // single items.
        notifyDataSetChanged();
    }

    public void setItemClickListener(ChannelItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        CommonHelper.setTextMultiColor(context, channelHolder.nameText, keyword, channels.get(position).channel_name,
                context.getResources().getColor(R.color.common_textcolor));
        channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because the caller may
                // reorder the shared list and notify after binding. getAdapterPosition returns -1
                // (NO_POSITION) while the row is being removed or laid out, hence the range check
                // below.
                int index = channelHolder.getAdapterPosition();
                if (itemClickListener != null && index >= 0 && index < channels.size()) {
                    itemClickListener.onChannelItemClick(channels.get(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_more_channel_name);
        }
    }

    public interface ChannelItemClickListener {
        void onChannelItemClick(GameMoreChannelBean bean);
    }
}
