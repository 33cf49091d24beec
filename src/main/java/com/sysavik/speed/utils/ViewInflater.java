package com.sysavik.speed.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {

	public static View inflate(Context context, int resource) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(context);
		return localLayoutInflater.inflate(resource, null);
	}
}
