/*
 * Fetches the second part of the home screen: one ad from slot 6 and two four-item game lists with
 * ids 4 and 5, combined into two untitled sections. Response index 0 is the ad, and indexes 1 and
 * 2 are the lists, in addSigns order.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;
import com.sysavik.speed.protocol.ProtocolAD;
import com.sysavik.speed.protocol.ProtocolGameList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页Fragment 需要串联请求的接口数据（第二部分）
 * 
 */
public class ProtocolGetHomeFragmentSecondPart extends ProtocolBatchSign {
	/**
	 * Both beans stay null until a handleResult call gets past their assignment.
	 */
	public ListAndAdBean mBeanThree;
	public ListAndAdBean mBeanFour;
	
	public ProtocolGetHomeFragmentSecondPart(Context context, ProtocolBaseSign.ResponseListener listener) {
		super(context, listener);
		ProtocolBaseSign one = new ProtocolAD(context, 6, listener);//广告位
		ProtocolBaseSign two = new ProtocolGameList(context, 4,
				0, 4, listener);
		ProtocolBaseSign three = new ProtocolGameList(context, 5,
				0, 4, listener);
		
		addSigns(one,two,three);
	}

	@Override
	protected boolean handleResult(JSONArray data) {
		if(data != null){
			try{
				
				// The list responses' "data" arrays are wrapped as "list", with no title;
				// only mBeanThree receives the ad from index 0.
				mBeanThree = new ListAndAdBean(new JSONObject().put("list", data.optJSONObject(1).optJSONArray("data")),
						data.optJSONObject(0).optJSONObject("data"));
				// A missing response entry or a JSONException from put is caught below and
				// reported as false; in that case mBeanThree may already be set.
				mBeanFour = new ListAndAdBean(new JSONObject().put("list", data.optJSONObject(2).optJSONArray("data")), null);
				
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return false;
	}

}
