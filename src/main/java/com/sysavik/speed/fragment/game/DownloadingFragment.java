/*
 * Shows the games that are still in progress, meaning those in the five states passed in initView,
 * in a DownloadManagerDownloadingLayout, and reports their count to a DownloadingChangeListener.
 * initView loads the starting list from DownloadHistoryDao and registers with
 * SysaVikSqliteObserver. After that, onAdd, onDelete and onUpdate route changes into
 * addDownloadingItem and removeDownloadingItem, which post the list edits to mHandler.
 * downloadingGames is keyed by gameUnique through indexOfGame, so each game appears at most once.
 * clearChildFragments unregisters from the observer and drops the list.
 */
package com.sysavik.speed.fragment.game;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.widget.DownloadManagerDownloadingLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements
        SysaVikSqliteObserver.SqliteChangeListener {
	private DownloadManagerDownloadingLayout downloadingLayout;//下载中整个页面的控件
	private TextView emptyText;//空游戏列表
	private DownloadingChangeListener listener;
	/**
	 * Handed to downloadingLayout through setDownloadingBean; removeDownloadingItem passes the
	 * layout the same index it removes here, so positions in this list and in the layout must stay
	 * in step.
	 */
	private ArrayList<DownloadGameInfoBean> downloadingGames = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.layout_downloading_layout;
	}

	@Override
	protected void initView(View view) {
		downloadingLayout = (DownloadManagerDownloadingLayout) view;
		emptyText = view.findViewById(R.id.layotu_downloading_nothing_tv);
		// States are loaded in the order given, so games are grouped by state in that order; a
		// game stored under more than one of these states is kept only at its first position.
		loadDownloadingGames(new int[] {DownloadManager.TO_DOWNLOAD, DownloadManager.DOWNLOADING, DownloadManager.DOWNLOAD_ERROR, DownloadManager.DOWNLOAD_MEMORY_OUT, DownloadManager.DOWNLOAD_PAUSE});
		// Registered only after the initial load has filled the list.
		SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);
		// Tapping the empty-list text opens the main screen through ActivityLauncher.
		emptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityLauncher.openMainWithoutSdkInfo(getContext(), 0, "", "", "", false);
			}
		});
	}


	/**
	 * Loading is done in initView, so this hook does nothing.
	 */
	@Override
	public void loadData(Context context) {

	}
	public void setDownloadingChangeListener(DownloadingChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Synchronized on the fragment, like the two item methods and indexOfGame; the item methods
	 * hold the lock only while posting, because their list edits run later inside the runnable.
	 */
	private synchronized void loadDownloadingGames(int[] states) {
		for (int i = 0; i < states.length; i++) {
			List<DownloadGameInfoBean> list = DownloadHistoryDao
					.getDownloadsByState(states[i]);
			// There is no null check on the result, so getDownloadsByState must return a list for
			// every state passed in.
			for (int j = 0; j < list.size(); j++) {
				int poisiton = indexOfGame(list.get(j).getGameUnique());
				if (poisiton == -1) {
					downloadingGames.add(list.get(j));
				}
			}
		}
		// With no listener set yet, the host context is cast and used as the listener, so this
		// fragment expects DownloadManagerActivity as its host.
		if(listener == null){
			listener = (DownloadManagerActivity)getContext();
		}
		if(listener != null){
			listener.onDownloadingChange(downloadingGames.size());
		}
		// The filled list is handed to the layout after the count has been reported.
		downloadingLayout.setDownloadingBean(downloadingGames);
	}

	/**
	 * Database changes arrive on the download threads too, so the list that the adapter shows is
	 * changed in the same main-thread runnable that notifies it.
	 */
	private synchronized void addDownloadingItem(final DownloadGameInfoBean info){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (indexOfGame(info.getGameUnique()) == -1) {
					downloadingGames.add(info);
					// addItem receives the new size, not an index; e.g. going from 2 to 3 games
					// passes 3.
					downloadingLayout.addItem(downloadingGames.size());
					if(listener != null){
						listener.onDownloadingChange(downloadingGames.size());
					}
				}
			}
		});
	}

	private synchronized void removeDownloadingItem(final DownloadGameInfoBean info){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The index is looked up inside the runnable, after earlier posted edits have run,
				// so it matches the list at the moment of removal.
				int index = indexOfGame(info.getGameUnique());
				if (index != -1) {
					downloadingGames.remove(index);
					downloadingLayout.removeItem(index);
					if(listener != null){
						listener.onDownloadingChange(downloadingGames.size());
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mIsAllowedPreload = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAdd(DownloadGameInfoBean info) {
		addDownloadingItem(info);
	}

	@Override
	public void onDelete(DownloadGameInfoBean info) {
		// Null deletes are ignored.
		if(info == null){
			return;
		}
		removeDownloadingItem(info);
	}

	@Override
	public void onUpdate(DownloadGameInfoBean info) {
		// DOWNLOADED takes the game out of this list, and DownloadedFragment picks it up from the
		// same update. TO_DOWNLOAD adds it back if it is missing. Other states, such as
		// DOWNLOADING or DOWNLOAD_PAUSE, change nothing here.
		if (info.getState() == DownloadManager.DOWNLOADED) { // 完成, 如果在下载中游戏列表
			removeDownloadingItem(info);
		} else if (info.getState() == DownloadManager.TO_DOWNLOAD) { // 正在下载, 如果不在下载中游戏列表里
			addDownloadingItem(info);
		}
	}

	/**
	 * Returns the first position whose gameUnique equals gameId, or -1; e.g. with entries [a, b]
	 * and "b" it returns 1.
	 */
	private synchronized int indexOfGame(String gameId) {
		int index = -1;
		for (int i = 0; i < downloadingGames.size(); i++) {
			if (downloadingGames.get(i).getGameUnique()
					.equals(gameId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public String getPageName() {
		return "下载中界面";
	}

	@Override
	public boolean contains(String queryInfo) {
		return true;
	}

	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		SysaVikSqliteObserver.getInstance()
				.unregisterLitePalChangeListener(this);
		if (downloadingGames != null) {
			downloadingGames.clear();
			downloadingGames = null;
		}
	}

	/**
	 * Receives the in-progress count after the initial load and after each add or remove that
	 * actually changed the list.
	 */
	public interface DownloadingChangeListener {
		void onDownloadingChange(int count);
	}

}
