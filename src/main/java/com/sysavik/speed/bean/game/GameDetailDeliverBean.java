/*
 * A small Serializable snapshot of a game's id, name, introduction, icon URL and size. It can be
 * built from a BaseGameInfoBean, a DownloadGameNeedChannelBean or a stored DownloadGameInfoBean
 * record, or from raw values.
 */
package com.sysavik.speed.bean.game;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import java.io.Serializable;

public class GameDetailDeliverBean implements Serializable
{
	public String gameId;
	public String gameName;
	public String gameIntroduce;
	public String gameIconUrl;
	public long gameSize;
	
	/**
	 * Computed only by the BaseGameInfoBean constructor; every other constructor leaves it false.
	 */
	public boolean mIsWelfare;

	public GameDetailDeliverBean(BaseGameInfoBean baseGameInfoBean)
	{
		// A null argument leaves every field null, 0 or false.
		if(baseGameInfoBean!=null)
		{
			gameId = baseGameInfoBean.gameId;
			gameName = baseGameInfoBean.gameName;
			gameIntroduce = baseGameInfoBean.gameIntroduce;
			gameIconUrl = baseGameInfoBean.gameIconUrl;
			gameSize = baseGameInfoBean.gameSize;
			// Compares against the exact label strings BaseGameInfoBean assigns. Calling equals on
			// the literal tolerates the null left when is_welfare or is_rebate was absent.
			if("福利".equals(baseGameInfoBean.welfare) || "返利".equals(baseGameInfoBean.rebate))
			{
				mIsWelfare = true;
			}
			else
			{
				mIsWelfare = false;
			}
		}
		
	}
	
	public GameDetailDeliverBean(DownloadGameNeedChannelBean downloadGameNeedChannelBean)
	{
		if(downloadGameNeedChannelBean!=null)
		{
			gameId = downloadGameNeedChannelBean.gameId;
			gameName = downloadGameNeedChannelBean.gameName;
			gameIntroduce = downloadGameNeedChannelBean.gameIntroduce;
			gameIconUrl = downloadGameNeedChannelBean.gameIconUrl;
			gameSize = downloadGameNeedChannelBean.gameSize;
		}		
	}
	
	public GameDetailDeliverBean(DownloadGameInfoBean downloadApkInfoBean)
	{
		if(downloadApkInfoBean!=null)
		{
			gameId = downloadApkInfoBean.gameId;
			gameName = downloadApkInfoBean.gameName;
			gameIntroduce = downloadApkInfoBean.gameIntroduce;
			gameIconUrl = downloadApkInfoBean.gameIconUrl;
			// The size comes from getEndPos(), matching the converter in
			// DownloadGameNeedChannelBean.
			gameSize = downloadApkInfoBean.getEndPos();
		}
	}

	public GameDetailDeliverBean(String gameId,String gameName, String gameIntroduce, String gameIconUrl,long gameSize)
	{
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameIntroduce = gameIntroduce;
		this.gameIconUrl = gameIconUrl;
		this.gameSize = gameSize;
	}

}
