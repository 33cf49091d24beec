/*
 * Shows one message's title, time and content, fetched for the current user and the message id
 * read from the intent extra EXTRA_MESSAGE_ACTIVITY_ID. initViews reads the id and finds the views
 * before loadData sends the request. The success callback fills the three text views and turns
 * each tag name in the content into a clickable span.
 */
package com.sysavik.speed.activities.user;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.bean.MessageDetailsBean;
import com.sysavik.speed.bean.TagsBean;
import com.sysavik.speed.manager.PushMessageManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolMessageDetails;
import com.sysavik.speed.view.Clickable;

public class MyMessageDetailsActivity extends BaseLoadingActivity
{
	public static final String EXTRA_MESSAGE_ACTIVITY_ID = "message_activity_id";

	private String messageId;
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;
	private ProtocolMessageDetails request;
	private MessageDetailsBean details;
	
	/**
	 * Returns null when the content is null. Otherwise, for each tag it finds the last occurrence
	 * of the tag name and covers it with a Clickable span. For example, content "see tag here"
	 * with tag "tag" gives a span from 4 to 7.
	 */
	private SpannableString createClickableContent(MessageDetailsBean mMessageDetailsBean)
	{
		SpannableString spanString = null;
		if(mMessageDetailsBean.mDetailsContent != null)
		{
			spanString = new SpannableString(details.mDetailsContent);
			for (int i = 0; i < details.tags.size(); i++)
			{
				TagsBean tag = details.tags.get(i);
				int startIndex = details.mDetailsContent.lastIndexOf(tag.tagName);
				int endIndex = startIndex + tag.tagName.length();
				spanString.setSpan(new Clickable(this, tag), startIndex, endIndex,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanString;
	}

	@Override
	protected void initViews()
	{

		Intent intent = this.getIntent();
		// This is read here, before loadData builds its request, because that request needs this
		// id.
		messageId = intent.getStringExtra(EXTRA_MESSAGE_ACTIVITY_ID);
		
		titleView = findViewById(R.id.activity_message_details_title);
		timeView = findViewById(R.id.activity_message_details_time);
		contentView = findViewById(R.id.activity_message_details_content);
		
		PushMessageManager.getInstance().clearCachedApk(this, messageId);
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.activity_my_message_details;
	}

	@Override
	protected void initTitleBar()
	{
		setTitle("消息详情");
	}
	
	@Override
	protected void loadData()
	{
		super.loadData();
		request = new ProtocolMessageDetails(this,UserManager.getInst().getUserId(),messageId,new ProtocolBaseSign.ResponseListener()
		{
			
			@Override
			public void onSuccess(int state, String msg, String info)
			{
				if (MyMessageDetailsActivity.this == null || MyMessageDetailsActivity.this.isFinishing())
				{
					return;
				}
				
				// details is stored even when it is null, and hideLoading runs before the check. A
				// null body therefore leaves the text views unset.
				details = request.mData;
				hideLoading();
				if (details != null)
				{
					titleView.setText(details.mDetailsTitle);
					timeView.setText(details.mDetailsTime);
					// A transparent highlight keeps a tapped span from being drawn with a colored
					// background. LinkMovementMethod is what passes taps on the spans through to
					// them.
					contentView.setHighlightColor(getResources().getColor(
							android.R.color.transparent));
					contentView.setText(createClickableContent(details));
					contentView.setMovementMethod(LinkMovementMethod
							.getInstance());
				}
				
			}
			
			@Override
			public void onFailure(int errorType, String error)
			{
				if (MyMessageDetailsActivity.this == null || MyMessageDetailsActivity.this.isFinishing())
				{
					return;
				}
				showLoadFail();
			}
		});
		request.postRequest();
	}
	
	@Override
	protected void clearContent()
	{
		super.clearContent();
		titleView = null;
		timeView = null;
		contentView = null;
		request = null;
		details = null;
	}

	@Override
	public int getLoadingViewParentId()
	{
		return R.id.activity_message_details_Loading;
	}

	@Override
	public void onLoadingFail()
	{
		super.onLoadingFail();
		// Sends the request again after a failed load.
		loadData();
	}

	@Override
	public String getPageName() {
		return "我的消息-详情";
	}
}
