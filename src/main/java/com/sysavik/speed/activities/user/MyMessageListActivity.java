/*
 * Lists the push messages stored for the user and lets them be deleted singly by long press, or
 * all at once from the title menu or the clear-all view, each time after a confirmation dialog.
 * loadData fills the list from PushMessageUtils. While the activity lives it is also registered
 * with PushMessageManager, and its callbacks insert new messages at the top and update read flags
 * in place. Deletions remove the stored messages through PushMessageUtils first, then the
 * in-memory rows, and the no-data view appears once the list is empty. clearContent unregisters
 * the listener and drops the list and the adapter.
 */
package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MessageListAdapter;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.dialog.DeleteNoticeDialog;
import com.sysavik.speed.manager.PushMessageManager;
import com.sysavik.speed.utils.PushMessageUtils;
import com.sysavik.speed.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListActivity extends BaseLoadingActivity implements
		PushMessageManager.PushMessageListener
{

	private RecyclerView recyclerView;

	private MessageListAdapter adapter;
	/**
	 * Passed to the adapter. Each change made to it here is followed by a notify call on the
	 * adapter.
	 */
	private ArrayList<JPushMessage> messages = new ArrayList<JPushMessage>();
	/**
	 * state is never assigned in this class, so it is always passed as 0.
	 */
	private int state;

	private View bottomLayout;
	private TextView clearAllView;

	@Override
	protected void initViews()
	{

		setTitle("我的消息");

		recyclerView = findViewById(R.id.activity_my_information_recyclerview);
		bottomLayout = findViewById(R.id.activity_my_set_message_layout_bottom);
		clearAllView = findViewById(R.id.activity_my_set_message_layout_clear_all);

		clearAllView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the list is empty there is nothing to confirm, so no dialog opens.
				if (messages == null || messages.isEmpty())
				{
					return;
				}
				DeleteNoticeDialog dialog = new DeleteNoticeDialog(
						MyMessageListActivity.this, "是否删除全部消息？",
						new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								PushMessageUtils.deleteAllMessages();
								messages.clear();
								adapter.notifyDataSetChanged();
								showNoData("暂无消息");
								// The list is already empty here, so onMenuClick only runs the
								// base handling and returns before showing another dialog.
								onMenuClick(state);
							}
						});
				dialog.show();
			}
		});

		adapter = new MessageListAdapter(MyMessageListActivity.this, messages,
				new MessageListAdapter.ItemLongClickListener()
				{
					@Override
					public void onItemLongClick(final int position)
					{
						// The row's message is fetched at the moment of the long press, so the
						// dialog deletes that message even if positions shift before it is
						// confirmed.
						final JPushMessage message = messages.get(position);
						DeleteNoticeDialog dialog = new DeleteNoticeDialog(
								MyMessageListActivity.this, "是否删除该条消息？",
								new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// The message is captured when the long press happens.
										// The stored message is deleted by id before the in-memory
										// row is removed.
										PushMessageUtils.deleteMessages(message.mationId);
										messages.remove(message);
										adapter.notifyDataSetChanged();
										if (messages.isEmpty())
										{
											showNoData("暂无消息");
										}
									}
								});
						dialog.show();
					}
				});

		// The adapter calls this after it removes a row. Once the last row is gone, the no-data
		// view replaces the list.
		adapter.setItemRemoveListener(new MessageListAdapter.ItemRemoveListener()
		{

			@Override
			public void onItemRemoved(int position)
			{
				if (messages.isEmpty())
				{
					showNoData("暂无消息");
					onMenuClick(state);
				}
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		
		// Registered here and removed in clearContent. Until then, onReceiveMessage and
		// onReadStateChange can change the list.
		PushMessageManager.getInstance().addListener(this);
		recyclerView.addItemDecoration(new RecycleViewDivider(
				MyMessageListActivity.this, getResources().getColor(
						R.color.huiseef), 1.0F));
	}

	@Override
	protected void onMenuClick(int resid)
	{
		// The base handling runs first. The confirmation dialog follows only when there are
		// messages to delete.
		super.onMenuClick(resid);

		if (messages == null || messages.isEmpty())
		{
			return;
		}
		DeleteNoticeDialog dialog = new DeleteNoticeDialog(
				MyMessageListActivity.this, "是否删除全部消息？", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PushMessageUtils.deleteAllMessages();
						messages.clear();
						adapter.notifyDataSetChanged();
						showNoData("暂无消息");
					}
				});
		dialog.show();
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.activity_my_information_list;
	}

	@Override
	protected void initTitleBar()
	{
		addMenu(R.string.message_all_clear);// 全部清除
	}

	@Override
	protected void loadData()
	{
		super.loadData();

		List<JPushMessage> readedMessages = PushMessageUtils
				.getUserMessages();
		// Appends to the list rather than replacing it. An empty result shows the no-data view.
		messages.addAll(readedMessages);

		if (messages.size() > 0)
		{
			hideLoading();
		} else
		{
			showNoData("暂无消息");
		}
	}

	@Override
	protected void clearContent()
	{
		super.clearContent();
		PushMessageManager.getInstance().removeListener(this);
		if (recyclerView != null)
		{
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		if (messages != null)
		{
			messages.clear();
			messages = null;
		}
	}

	@Override
	public int getLoadingViewParentId()
	{
		return R.id.activity_my_information_list_content;
	}

	@Override
	public void onMessageDeleteAll()
	{

	}

	@Override
	public void onMessageDelete(String messageId)
	{

	}

	@Override
	public void onReceiveMessage(JPushMessage message)
	{
		if (message != null)
		{
			// Index 0 puts the newest message first. hideLoading removes a no-data view that was
			// shown while the list was empty.
			messages.add(0, message);
			adapter.notifyDataSetChanged();

            if (messages.size() > 0)
            {
                hideLoading();
            } else
            {
                showNoData("暂无消息");
            }
		}
	}

	@Override
	public void onReadStateChange(String messageId, int readState)
	{
		for (int i = 0; i < messages.size(); i++)
		{
			// Stops at the first message whose id matches. An unknown id changes nothing.
			if (messages.get(i).getMationId().equals(messageId))
			{
				messages.get(i).setIsRead(readState);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// While the bottom layout is visible, back runs the menu handling instead of closing the
		// activity.
		if (bottomLayout.isShown())
		{
			onMenuClick(state);
		} else
		{
			finish();
		}
	}

	@Override
	public String getPageName() {
		return "我的消息-列表";
	}
}
