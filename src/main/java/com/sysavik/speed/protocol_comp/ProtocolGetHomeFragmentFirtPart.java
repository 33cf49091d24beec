/*
 * Collects the first part of the home screen in one batch: a focus ad, two section ads, two
 * four-item game lists and the scrolling notice. handleResult pairs responses by index, not by the
 * order in which they are used. Section one takes its list from position 3 and its ad from 1;
 * section two takes its list from 4 and its ad from 2. Here every child protocol receives the same
 * listener as the batch itself.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.HomeNoticeBean;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;
import com.sysavik.speed.protocol.ProtocolAD;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.ProtocolHomeNotice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页Fragment 需要串联请求的接口数据
 * 
 */
public class ProtocolGetHomeFragmentFirtPart extends ProtocolBatchSign {
	public AdBean mAdbean;//第1个接口的广告 
	public ListAndAdBean mBeanOne;//热门推荐
	public ListAndAdBean mBeanTwo;//新游首发
	public HomeNoticeBean mHomeNoticeBean;//首页滚动公告
	
	public ProtocolGetHomeFragmentFirtPart(final Context context, ProtocolBaseSign.ResponseListener listener) {
		super(context, listener);
		ProtocolBaseSign one = new ProtocolAD(context, 2, listener);//首页焦点图
		ProtocolBaseSign two = new ProtocolAD(context, 3, listener);//热门推荐旁边的广告
		// Positions 1 and 2 both ask for ad slot 3, and each is attached to a different section.
		ProtocolBaseSign three = new ProtocolAD(context, 3, listener);//新游首发旁边的广告
		ProtocolBaseSign four = new ProtocolGameList(context, 18,//热门推荐游戏
				0, 4, listener);
		ProtocolBaseSign five = new ProtocolGameList(context, 19,//新游首发游戏
				0, 4, listener);
		ProtocolBaseSign six = new ProtocolHomeNotice(context, listener);//首页滚动公告
		
		addSigns(one,two,three,four,five,six);
	}

	@Override
	protected boolean handleResult(JSONArray data) {
		// A null array skips parsing and returns false. A thrown exception also returns false,
		// possibly after some fields were already assigned.
		if(data != null){
			try{
				//焦点图对象
				mAdbean = new AdBean(data.optJSONObject(0).optJSONObject("data"));
				//热门推荐
				JSONObject hotSection = new JSONObject();
				hotSection.put("title", "热门推荐");
				// If the list response has no "data" array, optJSONArray yields null and
				// org.json's put removes the key, so the section keeps its title but has no
				// "list".
				hotSection.put("list", data.optJSONObject(3).optJSONArray("data"));
				mBeanOne = new ListAndAdBean(hotSection, data.optJSONObject(1).optJSONObject("data"));
				//新游首发
				JSONObject newSection = new JSONObject();
				newSection.put("title", "新游首发");
				newSection.put("list", data.optJSONObject(4).optJSONArray("data"));
				mBeanTwo = new ListAndAdBean(newSection,data.optJSONObject(2).optJSONObject("data"));
				//滚动公告
				mHomeNoticeBean = new HomeNoticeBean(data.optJSONObject(5).optJSONObject("data"));
				
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return false;
	}

}
