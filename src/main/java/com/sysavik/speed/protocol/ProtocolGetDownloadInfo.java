/*
 * Loads download entries from the "Home" module's "getHomeDownloadInfo" method, asking for size
 * items. parseSuccessData expects the returned string to be a JSON array and appends one
 * DownloadInfo per element to mDownloadInfoList.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.DownloadInfo;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolGetDownloadInfo extends ProtocolBaseSign {
	public ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
	private int size;

	public ProtocolGetDownloadInfo(Context context, int size,
			ResponseListener responseListener) {
		super(context, responseListener);
		this.size = size;
	}

	@Override
	protected String getApiModule() {
		return "Home";
	}

	@Override
	protected String getApiMethod() {
		return "getHomeDownloadInfo";
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		// size is sent as its decimal string, so 10 becomes "10".
		mHashMap.put("size", String.valueOf(size));
		return mHashMap;
	}

	@Override
	protected boolean parseSuccessData(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject yields null for an element that is not an object, and that null is
				// passed to DownloadInfo as is.
				DownloadInfo downloadInfo = new DownloadInfo(jsonArray
						.optJSONObject(i));
				mDownloadInfoList.add(downloadInfo);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
