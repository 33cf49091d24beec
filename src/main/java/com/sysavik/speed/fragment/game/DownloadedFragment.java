/*
 * Shows the games whose download state is DOWNLOADED, with an empty placeholder when there are
 * none, and reports the count to an optional DownloadedChangeListener. loadData fills
 * downloadedGames from DownloadHistoryDao and then registers with SysaVikSqliteObserver, so later
 * database updates can append newly finished games. The adapter built in initView is given that
 * same list. Every view and listener refresh goes through updateVisibility, which posts to
 * mHandler. clearChildFragments unregisters from the observer before releasing the views and the
 * list.
 */
package com.sysavik.speed.fragment.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.DownloadCompleteAdapter;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment implements
        SysaVikSqliteObserver.SqliteChangeListener {
	private RecyclerView recyclerView;//显示列表的控件
	private View emptyView;//空列表控件
	private DownloadCompleteAdapter adapter;//适配器
	private DownloadedChangeListener listener;
	/**
	 * Entries are only appended, by loadData and onUpdate; onUpdate checks gameUnique through
	 * isDownloaded before adding, loadData does not.
	 */
	private ArrayList<DownloadGameInfoBean> downloadedGames = new ArrayList<>();
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_downloaded;
	}

	@Override
	protected void initView(View view) {
		recyclerView = view.findViewById(R.id.fragment_downloaded_listView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		emptyView = view.findViewById(R.id.fragment_downloaded_none_layout);
		adapter = new DownloadCompleteAdapter(getContext(), downloadedGames);
		emptyView.setBackgroundResource(R.color.white);
		recyclerView.setAdapter(adapter);
	}
	public void setDownloadedChangeListener(DownloadedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadData(Context context) {
		// Fetches only entries stored with the DOWNLOADED state; a null result leaves the list as
		// it was.
		List<DownloadGameInfoBean> list = DownloadHistoryDao
				.getDownloadsByState(DownloadManager.DOWNLOADED);
		if(list != null){
			downloadedGames.addAll(list);
		}
		// Runs even with zero items, so the empty view is shown and the listener receives 0.
		updateVisibility(downloadedGames.size());
		// Registering after the initial load means the observer callbacks only have to deal with
		// changes from here on; clearChildFragments undoes it.
		SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(DownloadedFragment.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before calling super.onCreate, so the flag already holds while the base onCreate
		// runs.
		mIsAllowedPreload = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAdd(DownloadGameInfoBean info) {

	}

	@Override
	public void onDelete(DownloadGameInfoBean info) {
		// Only a deleted DOWNLOADED entry refreshes the views and listener, using the current list
		// size.
		if (info.getState() == DownloadManager.DOWNLOADED) {
			updateVisibility(downloadedGames.size());
		}
	}

	@Override
	public void onUpdate(final DownloadGameInfoBean info) {
		// Only updates that reach DOWNLOADED matter here; other state changes are ignored.
		if (info.getState() == DownloadManager.DOWNLOADED) {
			// The check and the add both run inside the posted runnable, on mHandler's thread, in
			// order with the runnables that updateVisibility posts.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Skips a game already in the list, so repeated DOWNLOADED updates for the
					// same gameUnique add it once; e.g. two updates for "g1" leave one entry.
					if (!isDownloaded(info.getGameUnique())) {
						downloadedGames.add(info);
						updateVisibility(downloadedGames.size());
					}
				}
			});
		}
	}
	/**
	 * The count is captured when this is called and used later by the posted runnable. A positive
	 * count shows the list and refreshes the adapter; zero shows the empty view and does not
	 * notify the adapter.
	 */
	private void updateVisibility(final int count){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(listener != null){
					listener.onDownloadedChange(count);
				}
				if(count >0){
					recyclerView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else{
					recyclerView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	/**
	 * Linear scan that returns true at the first equal gameUnique and false for an empty list;
	 * equals is called on each stored value, so stored entries need a non-null gameUnique.
	 */
	private boolean isDownloaded(String gameUnique){
		boolean sameGame = false;
		for (DownloadGameInfoBean info : downloadedGames) {
			if (info.getGameUnique().equals(gameUnique)) {
				sameGame = true;
				break;
			}
		}
		return sameGame;
	}
	@Override
	public String getPageName() {
		return "已下载界面";
	}

	@Override
	public boolean contains(String queryInfo) {
		// Answers true for every query string.
		return true;
	}

	@Override
	protected void clearChildFragments() {
		// Unregistered before the views and list are released, so the observer no longer calls
		// into this fragment.
		SysaVikSqliteObserver.getInstance()
				.unregisterLitePalChangeListener(this);
		super.clearChildFragments();
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		emptyView = null;
		adapter = null;
		if(downloadedGames != null){
			downloadedGames.clear();
			downloadedGames = null;
		}
	}

	/**
	 * Receives the downloaded-game count each time updateVisibility's runnable runs on mHandler's
	 * thread.
	 */
	public interface DownloadedChangeListener {
		void onDownloadedChange(int count);
	}
}
