/*
 * Parses one game entry from a JSON object into display fields, turning integer flags into label
 * strings. It also builds one DownloadGameNeedChannelBean per element of "channel_list", plus one
 * more from the top-level object itself. Each channel bean copies its identity fields from this
 * bean, so those fields must be assigned before the channels are parsed. toGameDetailDeliverBean
 * passes the result to GameDetailDeliverBean, which reads gameSize and the welfare and rebate
 * labels.
 */
package com.sysavik.speed.bean.game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseGameInfoBean
{
	public BaseGameInfoBean()
	{

	}
	
	public BaseGameInfoBean(JSONObject obj)
	{
		if(obj!=null)
		{
			this.gameId = obj.optString("gid");
			this.gameName = obj.optString("game_name");
			this.gameIconUrl = obj.optString("icon");
			this.gameIntroduce = obj.optString("brief");
			this.gameType = obj.optString("cate_name");
			this.gamePlatform = obj.optString("type_name");
			// A flag counts as set only when its value is exactly 2. A missing key reads as 0
			// through optInt and yields an empty label.
			this.hasGift = (obj.optInt("has_gift")==2)?"礼包":"";
			// When their key is absent, newGame, rebate, welfare and revisedGame stay null, unlike
			// hasGift, which always becomes a string.
			if(obj.has("new_game"))
			{
				this.newGame = (obj.optInt("new_game")==2)?"新游":"";
			}
			if(obj.has("is_rebate"))
			{
				this.rebate =  (obj.optInt("is_rebate")==2)?"返利":"";
			}
			if(obj.has("is_welfare"))
			{
				this.welfare =  (obj.optInt("is_welfare")==2)?"福利":"";
			}
			if(obj.has("revised_game"))
			{
				// Values 2 and 3 give two different labels; any other value gives an empty string.
				revisedGame =  (obj.optInt("revised_game")==2)?"修改":(obj.optInt("revised_game")==3)?"变态":"";
			}
			this.globalAcceleration = obj.optInt("is_jiasu")==2?"全局加速":"";
			this.noneedRoot = obj.optInt("is_no_need_root") ==2?"无需root":"";
			
			tui_game=obj.optInt("tui_game");
			tui_tag =obj.optString("tui_tag");

			JSONArray array = obj.optJSONArray("channel_list");
			if(array!=null)
			{
				for(int i=0;i<array.length();i++)
				{
					// Passing this lets the channel bean copy gameId, name, icon, type,
					// introduction, platform and tui_game, all assigned above; moving this loop
					// earlier would copy nulls and 0.
					downloadDiliverGames.add(new DownloadGameNeedChannelBean(array.optJSONObject(i),this));
					// gameSize takes the first nonzero channel size, so sizes [0, 500, 800] give
					// 500. get(i) is the bean just added, because the list starts empty and gains
					// exactly one element per pass.
					if(this.gameSize==0)
					{
						this.gameSize = downloadDiliverGames.get(i).gameSize;
					}
				}
			}

			// The top-level object is parsed as a channel too, so its package, down_url and size
			// keys fill mDownloadGameNeedChannelBean even when channel_list is absent.
			mDownloadGameNeedChannelBean = new DownloadGameNeedChannelBean(obj,this);
		}
	}
	
	public String gameId;
	public String gameName;
	public String gameIconUrl;
	public String gameIntroduce;

	public int tui_game;
	public String tui_tag;

	public long gameSize;
	
	public String gameType;
	public String gamePlatform;
	public String hasGift;
	public String newGame;
	public String rebate;
	public String welfare;
	
	public String revisedGame;
	public String globalAcceleration;
	public String noneedRoot;
	
	public ArrayList<DownloadGameNeedChannelBean> downloadDiliverGames = new ArrayList<>();

	public DownloadGameNeedChannelBean mDownloadGameNeedChannelBean;
	
	public GameDetailDeliverBean toGameDetailDeliverBean() {
		return new GameDetailDeliverBean(this);
	}
	
}
