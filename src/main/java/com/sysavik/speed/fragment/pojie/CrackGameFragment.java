/*
 * Prepares a linear RecyclerView with a footer inside a loading layout and keeps a numeric game
 * type from the arguments. The type is also written to the saved state under "type" and read back
 * in onCreate. getPageName maps the values 1 to 4 to a page label. loadData makes no request and
 * only hides the loading view.
 */
package com.sysavik.speed.fragment.pojie;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class CrackGameFragment extends BaseFragment
{

	public static final String EXTRA_TYPE = "game_type";

	private int gameType;

	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;

	private ArrayList<BaseGameInfoBean> games;

	private FootView footView;

	public CrackGameFragment()
	{
		super();
		games = new ArrayList<BaseGameInfoBean>();
	}

	@Override
	protected void initView(View rootView)
	{
		// Read from the arguments on every view setup, so it replaces any value restored in
		// onCreate.
		gameType = getArguments().getInt(EXTRA_TYPE);
		addLoadingView(rootView, R.id.fragment_crack_game_layout);
		recyclerView = rootView.findViewById(R.id.fragment_crack_game_recyclerview);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		footView = new FootView(getContext(), recyclerView);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_crack_game;
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
		};
	};

	@Override
	public void loadData(Context context)
	{
		// No request is made here; the loading view is simply dismissed.
		hideLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Restored only when the fragment is re-created from saved state.
			gameType = savedInstanceState.getInt("type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("type", gameType);
	}

	@Override
	public String getPageName()
	{
		// Any type other than 1 to 4 yields an empty page name.
		return gameType == 1 ? "破解游戏Fragment"
				: gameType == 2 ? "变态游戏Fragment"
						: gameType == 3 ? "无限金币Fragment"
								: gameType == 4 ? "内购破解Fragment" : "";
	}
}
