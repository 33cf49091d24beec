/*
 * Holds the title, summary, target link and image URL for a QQ share, plus the app name read from
 * the app_name string resource.
 */
package com.sysavik.speed.three_part;

import android.content.Context;

import com.sysavik.speed.R;

public class ShareQQBean {
	public String mTitle;
	public String mSummary;
	public String mTarget;
	public String mImageUrl;
	public String mAppName;

	public ShareQQBean(Context context, String title, String summary,
					String target, String imageUrl) {
		mTitle = title;
		mSummary = summary;
		mTarget = target;
		mImageUrl = imageUrl;
		mAppName = context.getString(R.string.app_name);
	}
}
