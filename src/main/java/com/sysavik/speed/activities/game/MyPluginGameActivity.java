/*
 * Lists the installed games that InstalledAppManager reports as plugin apps and keeps the list
 * current by listening to that manager. loadData and every listener callback call refreshGames.
 * refreshGames replaces the contents of the games list with the manager's current plugin apps,
 * notifies the adapter, and shows either the list or an empty-state message. The listener is added
 * in initViews and removed in clearContent before the views are released.
 */
package com.sysavik.speed.activities.game;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GameListAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.observer.InstalledAppManager;

import java.util.ArrayList;

/**
 * 我的可插件化游戏：已安装且可升级为插件(加速)版的游戏，数据来自InstalledAppManager，
 * 每行的按钮下载插件版
 */
public class MyPluginGameActivity extends BaseLoadingActivity implements InstalledAppManager.AppInfoListener {

    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    /**
     * Owned here and handed to GameListAdapter, so refreshGames changes it in place instead of
     * replacing it.
     */
    private ArrayList<BaseGameInfoBean> games = new ArrayList<BaseGameInfoBean>();

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.activity_my_plugin_game_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GameListAdapter(this, games, "可插件化游戏列表");
        recyclerView.setAdapter(adapter);
        InstalledAppManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_plugin_game;
    }

    @Override
    protected void initTitleBar() {
        setTitle("可插件化游戏");
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshGames();
    }

    private void refreshGames() {
        // Listener callbacks can arrive after clearContent has nulled adapter; returning keeps
        // them from touching released views.
        if (isFinishing() || adapter == null) {
            return;
        }
        games.clear();
        games.addAll(InstalledAppManager.getInstance().getPluginApps());
        adapter.notifyDataSetChanged();
        // An empty result shows the no-data message instead of an empty list.
        if (games.size() == 0) {
            showNoData("这里什么也没有~");
        } else {
            hideLoading();
        }
    }

    @Override
    public void onAdd(AppLatestInfo appInfo) {
        refreshGames();
    }

    @Override
    public void onUpdate(AppLatestInfo appInfo) {
        refreshGames();
    }

    @Override
    public void onDelete(AppLatestInfo appInfo) {
        refreshGames();
    }

    @Override
    public void onRefreshGame() {
        refreshGames();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_my_plugin_game_root;
    }

    @Override
    protected void clearContent() {
        // Removed before super.clearContent so no refresh runs while the views are being released.
        InstalledAppManager.getInstance().removeListener(this);
        super.clearContent();
        recyclerView = null;
        adapter = null;
    }

    @Override
    public String getPageName() {
        return "可插件化游戏";
    }
}
