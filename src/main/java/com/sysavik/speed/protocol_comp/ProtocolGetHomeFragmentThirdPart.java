/*
 * Requests only the editor's pick list (id 6, from 0, four items) and wraps it as a single titled
 * section with no ad.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;
import com.sysavik.speed.protocol.ProtocolGameList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页Fragment 需要串联请求的接口数据，只返回 "小编推荐"
 * 
 */
public class ProtocolGetHomeFragmentThirdPart extends ProtocolBatchSign {
	public ListAndAdBean mBeanSix;
	public ProtocolGetHomeFragmentThirdPart(Context context, ProtocolBaseSign.ResponseListener listener) {
		super(context, listener);
		ProtocolBaseSign one = new ProtocolGameList(context, 6,//小编推荐
				0, 4, listener);

		addSigns(one);
	}

	@Override
	protected boolean handleResult(JSONArray data) {
		if(data != null){
			try{
				
				JSONObject editorSection = new JSONObject();
				editorSection.put("title", "小编推荐");
				// Index 0 is the only response. A null entry throws before mBeanSix is assigned,
				// so the method returns false and the field keeps its previous value.
				editorSection.put("list", data.optJSONObject(0).optJSONArray("data"));
				mBeanSix = new ListAndAdBean(editorSection, null);
				
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return false;
	}

}
