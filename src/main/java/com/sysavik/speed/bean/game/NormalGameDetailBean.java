/*
 * Parses a full game-detail JSON object into text fields and an image list split from a
 * pipe-separated string. It also reads an optional notice list into ActivityBean titles, derives
 * label strings and booleans from integer flags, and builds a tag list from the non-empty labels.
 * Last, it creates one DownloadGameNeedChannelBean per "channel_list" entry. Those channel beans
 * copy the name, icon, type, introduction, platform and tui_game from this object, so the channel
 * list must stay the final step.
 */
package com.sysavik.speed.bean.game;

import android.text.TextUtils;

import com.sysavik.speed.bean.ActivityBean;
import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalGameDetailBean 
{
	// 游戏id
	public String gameId;
	
	// 游戏名字
	public String gameName;
		
	// 游戏简介
	public String gameIntroduce;
		
	// 游戏大小
	public long gameSize;
		
	// 游戏约战
	public boolean isBattlesSkip;
			
	// 全局加速
	public boolean isGlobalAcceleration;
		
	// 是否无需root
	public boolean isNoneedRoot;
	
	// 游戏图标
	public String gameIcon;
	
	// 游戏类别
	public String gameType;
	
	// 游戏平台
	public String gamePlatform;
	
	// 创建时间
	public String createTime;
	
	// 福利内容
	public String welfareContent;
	
	// 返利内容
	public String rebateContent;
	
	// 游戏描述
	public String gameDes;
	
	// 加速介绍
	public String accelerationIntro;
	
	// 游戏分享地址
	public String gameShareUrl;
	
	public int tui_game;

	public String tui_tag;

	public String tui_contact_information;
	
    // 游戏标签
    public ArrayList<String> tags = new ArrayList<String>();
    
    public String newGame;
    
    public String hasGift;
    
    public String rebate;
    
    public String noneedRoot;
    
    public String globalAcceleration;
    
    public String revisedGame;
    
    public ArrayList<String> imgs = new ArrayList<String>();
    
    public ArrayList<DownloadGameNeedChannelBean> downloadDiliverGames = new ArrayList<DownloadGameNeedChannelBean>();
        
    public List<ActivityBean> mActivityBeanList;

	public NormalGameDetailBean(JSONObject obj)
	{
		if(obj!=null)
		{
			try {
				// getInt throws on a missing or non-numeric value; the catch leaves tui_game at 0.
				tui_game	= obj.getInt("tui_game");
			} catch (Exception e) {
				e.printStackTrace();
			}
			tui_tag		= obj.optString("tui_tag");
			tui_contact_information		= obj.optString("tui_contact_information");
			gameId = obj.optString("gid");
			gameIcon = obj.optString("icon");
    		gameIntroduce = obj.optString("brief");
    		gameDes = obj.optString("intro");
    		gameType = obj.optString("cate_name");
    		gamePlatform = obj.optString("type_name");
    		gameSize = obj.optLong("size");
    		// A missing create_time is passed to CommonHelper.formatTimeline as 0.
    		createTime = CommonHelper.formatTimeline(obj.optLong("create_time"));
    		welfareContent = obj.optString("welfare");
    		rebateContent = obj.optString("rebate");
    		String imagesStr = obj.optString("images");
    		// For example, "a.png|b.png" gives two entries. split drops trailing empty strings, so
    		// "a|b|" also gives two, but "a||b" keeps an empty middle entry.
    		if(!TextUtils.isEmpty(imagesStr))
    		{
    			String[] images = imagesStr.split("\\|");//注意：split方法采用正则表达式的，|是正则表达式的关键字，需要加上\\进行转义    			
    			for(String string:images)
    			{
    				imgs.add(string);
    			}
    		}    		
    		// An absent or empty-string notice leaves mActivityBeanList null, so readers must
    		// check for null. An empty array gives an empty list.
    		if(obj.has("notice") && !TextUtils.isEmpty(obj.optString("notice"))) 
    		{
				JSONArray array = obj.optJSONArray("notice");
    			mActivityBeanList = new ArrayList<ActivityBean>();
    			for(int i=0;i<array.length();i++)
    			{
    				JSONObject activityObject = array.optJSONObject(i);
    				ActivityBean activityBean = new ActivityBean();
    				// Only the title is copied from each notice element.
    				activityBean.title = activityObject.optString("title");
    				mActivityBeanList.add(activityBean);
    			}
    		}
    		
    		accelerationIntro = obj.optString("jiasu_intro");
    		gameShareUrl = obj.optString("share_url");
    		gameName = obj.optString("game_name");
    		// Labels use the same "exactly 2" rule as BaseGameInfoBean. is_welfare is not read
    		// here; only the "welfare" text goes into welfareContent.
    		hasGift = obj.optInt("has_gift")==2?"礼包":"";
    		if(obj.has("new_game"))
    		{
    			newGame = obj.optInt("new_game")==2?"新游":"";
    		}
    		if(obj.has("is_rebate"))
    		{
    			rebate = obj.optInt("is_rebate")==2?"返利":"";
    		}
    		if(obj.has("revised_game"))
    		{
    			revisedGame =  (obj.optInt("revised_game")==2)?"修改":(obj.optInt("revised_game")==3)?"变态":"";
    		}
    		globalAcceleration = obj.optInt("is_jiasu")==2?"全局加速":"";
    		noneedRoot = obj.optInt("is_no_need_root") ==2?"无需root":"";
    		
    		// These booleans use the same rule as the labels, so isGlobalAcceleration is true
    		// exactly when globalAcceleration is non-empty.
    		this.isBattlesSkip = obj.optInt("is_battles_skip")==2;
    		this.isGlobalAcceleration = obj.optInt("is_jiasu")==2;
    		this.isNoneedRoot = obj.optInt("is_no_need_root") ==2;
    		
    		// 游戏标签
    		if(!TextUtils.isEmpty(globalAcceleration))
    		{
    			tags.add(globalAcceleration);
    		}
    		if(!TextUtils.isEmpty(noneedRoot))
    		{
    			tags.add(noneedRoot);
    		}
    		if(!TextUtils.isEmpty(hasGift))
    		{
    			tags.add(hasGift);
    		}
    		if(!TextUtils.isEmpty(revisedGame))
    		{
    			tags.add(revisedGame);
    		}
    		if(!TextUtils.isEmpty(rebate))
    		{
    			tags.add(rebate);
    		}
    		if(!TextUtils.isEmpty(newGame))
    		{
    			tags.add(newGame);
    		}
    		
    		// A missing channel_list makes optJSONArray return null, so length() throws and the
    		// catch leaves downloadDiliverGames empty. A failure partway keeps the entries already
    		// added.
    		try
    		{
    			JSONArray array = obj.optJSONArray("channel_list");
    			for(int i=0;i<array.length();i++)
        		{	
        			// this is passed before the constructor finishes, which is why every field the
        			// channel bean copies is assigned above.
        			downloadDiliverGames.add(new DownloadGameNeedChannelBean(array.optJSONObject(i),this));
        		}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}	  		
		}
		
	}
}
