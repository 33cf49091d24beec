/*
 * Recycler adapter for push messages. Each row shows a title, a formatted time and a read or
 * unread label. A tap opens the detail and marks the message read; a long press asks the owner to
 * enter edit mode. editMode decides whether rows show their remove icon and whether taps open
 * anything. Removing a row deletes the message from storage and from the list, rebinds all rows,
 * then notifies the remove listener with the old position.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.PushMessageUtils;
import com.sysavik.speed.widget.MyMessageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人消息 适配器
 */
public class MessageListAdapter extends BaseBeanRecyclerAdapter {
	private boolean editMode;
	private ItemLongClickListener longClickListener;
	private List<MessageListHolder> holders;
	private ItemRemoveListener itemRemoveListener;

	public MessageListAdapter(Context context, ArrayList<JPushMessage> list, ItemLongClickListener on) {
		super(context, list);
		longClickListener = on;
		holders = new ArrayList<>();
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		MessageListHolder holder = new MessageListHolder(LayoutInflater
				.from(mContext).inflate(
						R.layout.layout_message_list_item, parent,
						false));
		holders.add(holder);
		return holder;
	}

	@Override
	protected void bindView(RecyclerView.ViewHolder holder, final int position,
							int itemType, Object obj) {
		bindMessage(holder, position, itemType, (JPushMessage) obj);
	}

	protected void bindMessage(RecyclerView.ViewHolder holder, final int position,
							   int itemType, final JPushMessage message) {
		MessageListHolder messageHolder = (MessageListHolder) holder;
		messageHolder.titleView.setText(message.getMationTitle());
		messageHolder.timeView.setText(CommonHelper
				.formatTimeSecond(message.mationTime));

		// isRead 0 means unread: the label reads "最新" with a highlight color and the title is
		// dark. Any other value is drawn as read, in gray.
		if (message.getIsRead() == 0) {
			messageHolder.stateView.setTextColor(mContext.getResources()
					.getColor(R.color.listofgame_text_color_click));
			messageHolder.stateView.setText("最新");
			messageHolder.titleView.setTextColor(mContext.
					getResources().getColor(R.color.black333));
		} else {
			messageHolder.stateView.setTextColor(mContext.getResources()
					.getColor(R.color.common_text_gray));
			messageHolder.stateView.setText("已阅读");
			messageHolder.titleView.setTextColor(mContext.
					getResources().getColor(R.color.common_text_gray));
		}
		messageHolder.contentView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开消息详情并标记已读
						if (!editMode) {
							// Editing blocks this. Otherwise the detail opens, then the message is
							// marked read with value 1; the row keeps its unread look until it is
							// bound again.
							ActivityLauncher.openMessageDetail(mContext, message.mationId);
							PushMessageUtils.markRead(message.mationId, 1);
						}
					}
				});
		messageHolder.contentView
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// 编辑模式
						if (editMode) {
							// Already editing: the press is consumed and nothing else happens.
							return true;
						}
						// 激活编辑模式
						if (longClickListener != null) {
							// position is the adapter position captured when this row was last
							// bound.
							longClickListener.onItemLongClick(position);
						}
						// Consumed, so the release does not also run the click listener and open
						// the detail.
						return true;
					}
				});
		// The index from MyMessageLayout is ignored; the bind-time position is used.
		// notifyDataSetChanged rebinds every row, so each one captures its new position. For
		// example, removing row 2 of 5 makes the old rows 3 and 4 become 2 and 3.
		messageHolder.layout.setOnRemoveListener(new MyMessageLayout.OnRemoveListener() {
			@Override
			public void onRemove(int index) {
				// The stored message is deleted by mationId before the in-memory entry is removed.
				PushMessageUtils.deleteMessages(((JPushMessage) mBeans.get(position)).mationId);
				mBeans.remove(position);
				notifyDataSetChanged();
				if (itemRemoveListener != null) {
					itemRemoveListener.onItemRemoved(position);
				}
			}
		});
		if (editMode) {
			messageHolder.layout.showRemoveIcon();
		} else {
			messageHolder.layout.hideRemoveIcon();
		}

	}

	public void setItemRemoveListener(ItemRemoveListener listener) {
		itemRemoveListener = listener;
	}

	/**
	 * 个人消息
	 */
	private class MessageListHolder extends RecyclerView.ViewHolder {

		private TextView titleView;
		private TextView timeView;
		private TextView stateView;
		private View contentView;
		public MyMessageLayout layout;

		public MessageListHolder(View itemView) {
			super(itemView);
			layout = (MyMessageLayout) itemView;
			// The message body is fixed to the screen width from DensityUtils, with wrap-content
			// height.
			itemView.findViewById(R.id.layout_message_list_item_content).setLayoutParams(
					new LinearLayout.LayoutParams(
							DensityUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT));
			titleView = itemView
					.findViewById(R.id.layout_message_list_item_title);
			timeView = itemView.findViewById(R.id.layout_message_list_item_time);
			stateView = itemView
					.findViewById(R.id.layout_message_list_item_state);
			// The whole row, not the inner content view, takes clicks and long presses.
			contentView = itemView;
		}

	}

	/**
	 * 列表item删除监听
	 */
	public interface ItemRemoveListener {
		/**
		 * Receives the position the row held before it was removed.
		 */
		void onItemRemoved(int position);
	}

	/**
	 * 列表长按监听
	 */
	public interface ItemLongClickListener {
		/**
		 * Receives the bind-time position of the pressed row.
		 */
		void onItemLongClick(int position);
	}
}
