/*
 * Loads the search screen's initial data in one batch: hot-search entries plus two tag lists. Each
 * hot entry is parsed from response 0. Entries whose type is 2 or 3 also receive one of the tag
 * lists as a raw string.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;
import com.sysavik.speed.protocol.ProtocolPlugTagList;
import com.sysavik.speed.protocol.ProtocolSearchHot;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 
 * 获取搜索Activity 的初始化数据 ( 热搜 + 两组标签列表 )
 * 
 */
public class ProtocolGetSearchMainData extends ProtocolBatchSign {

	public ArrayList<HotSearchBean> mHotList;
	public ProtocolGetSearchMainData(Context context, ProtocolBaseSign.ResponseListener listener) {
		super(context, listener);
		ProtocolBaseSign one = new ProtocolSearchHot(context, 0, 8, null);//热门搜索
		ProtocolBaseSign two = new ProtocolPlugTagList(context, 2, null);
		ProtocolBaseSign three = new ProtocolPlugTagList(context, 1, null);
		
		addSigns(one,two,three);
	}

	@Override
	protected boolean handleResult(JSONArray data) {
		if(data != null){
			try{
				
				JSONArray arr = data.optJSONObject(0).optJSONArray("data");
				// The list is recreated on each parse, so a missing "data" array yields an empty
				// list.
				mHotList = new ArrayList<HotSearchBean>();
				if(arr != null){
					for(int i = 0, len = arr.length(); i < len; i++){
						HotSearchBean bean  = new HotSearchBean(arr.optJSONObject(i));
						// Type 2 takes response 2 (the tag list built with 1), and type 3 takes
						// response 1 (built with 2); any other type keeps tabs as the bean set it.
						// For example, a type-3 entry gets
						// data.optJSONObject(1).optString("data"). That is an empty string if the
						// key is absent.
						if(bean.type == 2){
							bean.tabs = data.optJSONObject(2).optString("data");
						}else if(bean.type == 3){
							bean.tabs = data.optJSONObject(1).optString("data");
						}
						mHotList.add(bean);
					}
				}
				
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return false;
	}

}
