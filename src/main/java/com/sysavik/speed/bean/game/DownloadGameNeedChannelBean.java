/*
 * Holds one downloadable build of a game (package, version, URL, size and channel) together with
 * the game's display fields. The constructors differ in where the display fields come from. The
 * single-argument one reads them from the same JSON, the BaseGameInfoBean variant copies them from
 * the parent bean, and the NormalGameDetailBean variant reads gid from JSON but copies the rest
 * from the parent. The static converter rebuilds an instance from a stored DownloadGameInfoBean
 * record.
 */
package com.sysavik.speed.bean.game;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import org.json.JSONObject;

public class DownloadGameNeedChannelBean{
	
		public String gameId;
		public String pkgName;
		public String gameVersionName;
		public int versionCode;
		public String gameDownloadUrl;
		public long gameSize;
		public int channel;
		public String channel_name;
		public String channel_icon;
		/**
		 * Kept as the raw "is_jiasu" integer, not converted to a label or boolean as the parent
		 * beans do.
		 */
		public int isAcceleration;

    	public String gameName;
		public String gameIconUrl;
    	public String gameType;
    	public String gameIntroduce;
    	public String gamePlatform;
    	
    	public int tui_game;
    	
    	/**
    	 * Leaves every field null or 0; the static converter below fills them one by one.
    	 */
    	public DownloadGameNeedChannelBean()
    	{
    		
    	}
    	
    	/**
    	 * Every key is read with opt* methods, so a missing key gives "" or 0.
    	 */
    	public DownloadGameNeedChannelBean(JSONObject obj)
    	{
    		if(obj!=null)
    		{		
    	        pkgName = obj.optString("package");
    	        gameVersionName = obj.optString("version_name");
    	        versionCode = obj.optInt("version");
    	        gameDownloadUrl = obj.optString("down_url");
    	        gameSize = obj.optLong("size");
    	        channel = obj.optInt("channel");
    	        channel_name = obj.optString("channel_name");
    	        channel_icon = obj.optString("channel_logo");
    	        isAcceleration = obj.optInt("is_jiasu");
    	        
    	        
    	        gameId = obj.optString("gid");
	    		gameName = obj.optString("game_name");
	    		gameIconUrl = obj.optString("icon");
	    		gameType = obj.optString("cate_name");
	    		gameIntroduce = obj.optString("brief");
	    		gamePlatform = obj.optString("type_name");

				// getInt throws on a missing or non-numeric value; the catch only prints the
				// trace, leaving tui_game at 0.
				try {
					tui_game		= obj.getInt("tui_game");
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}    		
    	}
    		
    	/**
    	 * gameId here comes only from the parent, never from obj. With a null parent, the build
    	 * fields are still read, but gameId, the display fields and tui_game stay null or 0.
    	 */
    	public DownloadGameNeedChannelBean(JSONObject obj,BaseGameInfoBean baseGameInfoBean)
    	{
    		if(obj!=null)
    		{
    	        pkgName = obj.optString("package");
    	        gameVersionName = obj.optString("version_name");
    	        versionCode = obj.optInt("version");
    	        gameDownloadUrl = obj.optString("down_url");
    	        gameSize = obj.optLong("size");
    	        channel = obj.optInt("channel");
    	        channel_name = obj.optString("channel_name");
    	        channel_icon = obj.optString("channel_logo");
    	        isAcceleration = obj.optInt("is_jiasu");

    	        // The parent must already hold its identity fields when this runs, because these
    	        // are plain copies taken at construction time.
    	        if(baseGameInfoBean!=null)
    	        {
    	        	this.tui_game = baseGameInfoBean.tui_game;
    	        	gameId = baseGameInfoBean.gameId;
    	    		gameName = baseGameInfoBean.gameName;
    	    		gameIconUrl = baseGameInfoBean.gameIconUrl;
    	    		gameType = baseGameInfoBean.gameType;
    	    		gameIntroduce = baseGameInfoBean.gameIntroduce;
    	    		gamePlatform = baseGameInfoBean.gamePlatform;  	    		
    	        }
    		}
    	}
    	
    	/**
    	 * Unlike the BaseGameInfoBean variant, gameId is read from obj's "gid", and the icon comes
    	 * from the parent's gameIcon field.
    	 */
    	public DownloadGameNeedChannelBean(JSONObject obj,NormalGameDetailBean normalGameDetailBean)
    	{
    		if(obj!=null)
    		{
    			gameId = obj.optString("gid");
    	        pkgName = obj.optString("package");
    	        gameVersionName = obj.optString("version_name");
    	        versionCode = obj.optInt("version");
    	        gameDownloadUrl = obj.optString("down_url");
    	        gameSize = obj.optLong("size");
    	        channel = obj.optInt("channel");
    	        channel_name = obj.optString("channel_name");
    	        channel_icon = obj.optString("channel_logo");
    	        isAcceleration = obj.optInt("is_jiasu");

    	        // When normalGameDetailBean is null, the name, icon, type, introduction, platform
    	        // and tui_game stay null or 0.
    	        if(normalGameDetailBean!=null)
    	        {
    	        	this.tui_game = normalGameDetailBean.tui_game;
    	    		gameName = normalGameDetailBean.gameName;
    	    		gameIconUrl = normalGameDetailBean.gameIcon;
    	    		gameType = normalGameDetailBean.gameType;
    	    		gameIntroduce = normalGameDetailBean.gameIntroduce;
    	    		gamePlatform = normalGameDetailBean.gamePlatform; 	    		
    	        }
    		}
    	}

	/**
	 * The argument is read without a null check, so null throws NullPointerException. channel_icon
	 * is not copied and stays null.
	 */
	public static DownloadGameNeedChannelBean downloadApkInfoBean2DownloadGameNeedChannelBean
			(DownloadGameInfoBean downloadApkInfoBean)
	{
		DownloadGameNeedChannelBean downloadGameNeedChannelBean = new DownloadGameNeedChannelBean();
		downloadGameNeedChannelBean.gameId = downloadApkInfoBean.getGameId();
		downloadGameNeedChannelBean.gameName = downloadApkInfoBean.getGameName();
		downloadGameNeedChannelBean.pkgName = downloadApkInfoBean.getPkgName();
		downloadGameNeedChannelBean.gameVersionName = downloadApkInfoBean.getGameVersionName();
		downloadGameNeedChannelBean.versionCode = downloadApkInfoBean.getVersionCode();
		downloadGameNeedChannelBean.gameDownloadUrl = downloadApkInfoBean.getGameDownloadUrl();
		// The size is taken from getEndPos() on the stored record; GameDetailDeliverBean does the
		// same for this record type.
		downloadGameNeedChannelBean.gameSize = downloadApkInfoBean.getEndPos();
		downloadGameNeedChannelBean.gameIconUrl = downloadApkInfoBean.getGameIconUrl();
		downloadGameNeedChannelBean.gameType = downloadApkInfoBean.getGameType();
		downloadGameNeedChannelBean.gameIntroduce = downloadApkInfoBean.gameIntroduce;
		downloadGameNeedChannelBean.gamePlatform = downloadApkInfoBean.gamePlatform;
		downloadGameNeedChannelBean.channel = downloadApkInfoBean.channelId;
		downloadGameNeedChannelBean.channel_name = downloadApkInfoBean.channelName;
		downloadGameNeedChannelBean.isAcceleration = downloadApkInfoBean.isAcceleration;
		downloadGameNeedChannelBean.tui_game = downloadApkInfoBean.tui_game;
		return downloadGameNeedChannelBean;
	}
}
