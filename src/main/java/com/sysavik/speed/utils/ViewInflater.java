/*
 * Inflates a layout resource without a parent view, so the root's layout_ attributes are not
 * applied to the returned view.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {

	public static View inflate(Context context, int resource) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(resource, null);
	}
}
