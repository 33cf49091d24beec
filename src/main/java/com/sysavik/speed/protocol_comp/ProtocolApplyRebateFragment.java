/*
 * Builds one batched request for the rebate application screen out of seven child protocols and
 * turns the combined response into a notice list, four titled game sections and a raw tag string.
 * handleResult reads the combined JSONArray only by position, so entry n must be the response of
 * the n-th protocol passed to addSigns. Reordering or inserting a child shifts every later index.
 * The children get a null listener, so only the listener given to this batch is passed on.
 */
package com.sysavik.speed.protocol_comp;

import android.content.Context;

import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.bean.RebateNoticeBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.ProtocolBatchSign;
import com.sysavik.speed.protocol.ProtocolAD;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.ProtocolPlugTagList;
import com.sysavik.speed.protocol.ProtocolRebateNotice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请返利页面的批量请求
 * —— 返利公告 + 各游戏列表
 */
public class ProtocolApplyRebateFragment extends ProtocolBatchSign {
	// 返利通告
	public ArrayList<RebateNoticeBean> mDataList;
	// 今日首发
	public ListAndAdBean mBeanOne;
	// 热门变态
	public ListAndAdBean mBeanTwo;
	// 满V版
	public ListAndAdBean mBeanThree;
	// 最新上线
	public ListAndAdBean mBeanFour;
	/**
	 * Raw "data" string of the seventh response, from ProtocolPlugTagList with 2; optString makes
	 * it empty rather than null when the key is absent.
	 */
	public String mData;

	public ProtocolApplyRebateFragment(final Context context, ProtocolBaseSign.ResponseListener listener) {
		super(context, listener);
		ProtocolBaseSign notice = new ProtocolRebateNotice(context, null);
		// The four game lists request ids 20, 21, 22 and 23, each starting at 0, with four items
		// each except id 23, which asks for ten.
		ProtocolBaseSign one = new ProtocolGameList(context, 20, 0, 4, null);
		ProtocolBaseSign two = new ProtocolGameList(context, 21, 0, 4, null);
		ProtocolBaseSign three = new ProtocolAD(context, 5, null);
		ProtocolBaseSign four = new ProtocolGameList(context, 22, 0, 4, null);
		ProtocolBaseSign five = new ProtocolGameList(context, 23, 0, 10, null);
		ProtocolBaseSign six = new ProtocolPlugTagList(context, 2, null);
		
		// This order fixes the indexes read in handleResult: notice 0, lists 1 and 2, ad 3, lists
		// 4 and 5, tag list 6.
		addSigns(notice,one,two,three,four,five,six);
	}

	@Override
	protected boolean handleResult(JSONArray data) {
		// A null array returns false without touching any field.
		if(data != null){
			try{
				// If an entry is missing, optJSONObject returns null and the chained call throws;
				// the catch turns that into false, leaving fields assigned so far in place.
				JSONArray arr = data.optJSONObject(0).optJSONArray("data");
				// The list is recreated on every parse, so an absent "data" array leaves it empty
				// rather than null.
				mDataList = new ArrayList<>();
				if(arr != null){
					for(int i = 0 , len = arr.length(); i < len; i++){
						mDataList.add(new RebateNoticeBean(arr.optJSONObject(i)));
					}
				}
				
				JSONObject todaySection = new JSONObject();
				todaySection.put("title", "今日首发");
				todaySection.put("list", data.optJSONObject(1).optJSONArray("data"));
				mBeanOne = new ListAndAdBean(todaySection, null);
				
				JSONObject hotSection = new JSONObject();
				hotSection.put("title", "热门变态");
				hotSection.put("list", data.optJSONObject(2).optJSONArray("data"));
				// Index 3 is the ad response and goes only to the second section; the other
				// sections pass null for their ad.
				mBeanTwo = new ListAndAdBean(hotSection, data.optJSONObject(3).optJSONObject("data"));
				
				JSONObject fullVipSection = new JSONObject();
				fullVipSection.put("title", "满V版");
				fullVipSection.put("list", data.optJSONObject(4).optJSONArray("data"));
				mBeanThree = new ListAndAdBean(fullVipSection, null);

				JSONObject latestSection = new JSONObject();
				latestSection.put("title", "最新上线");
				latestSection.put("list", data.optJSONObject(5).optJSONArray("data"));
				mBeanFour = new ListAndAdBean(latestSection, null);
				
				mData = data.optJSONObject(6).optString("data");
				
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return false;
	}

}
