/*
 * Holds share content like ShareQQBean but keeps images in a list. The constructor adds the single
 * image URL only when it is non-empty, so a null or empty URL leaves the list empty.
 */
package com.sysavik.speed.three_part;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.R;

import java.util.ArrayList;

public class ShareQQZoneBean {

	public String mTitle;
	public String mSummary;
	public String mTarget;
	public ArrayList<String> mImageUrl = new ArrayList<String>();
	public String mAppName;

	public ShareQQZoneBean(Context context, String title, String summary,
					String target, String imageUrl) {
		mTitle = title;
		mSummary = summary;
		mTarget = target;
		if (!TextUtils.isEmpty(imageUrl)) {
			mImageUrl.add(imageUrl);
		}
		mAppName = context.getString(R.string.app_name);
	}
}
