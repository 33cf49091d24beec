/*
 * Lists the user's installed games and keeps the list in step with InstalledAppManager through its
 * listener callbacks. loadData copies the manager's full set, and onAdd, onDelete and onUpdate
 * patch single rows by package name, toggling the empty view. The listener is registered in
 * initView and removed in clearChildFragments before the list and adapter are released.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.MyGameAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.observer.InstalledAppManager;

import java.util.ArrayList;

public class MyGameFragment extends BaseFragment implements InstalledAppManager.AppInfoListener{
    private RecyclerView recyclerView;
    private MyGameAdapter adapter;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Mirrors the values of the manager's app map. Rows are matched by package name, not by object
     * identity.
     */
    private ArrayList<AppLatestInfo> games=new ArrayList<>();
    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.activity_mygame_list_fl_noting);
        recyclerView = view.findViewById(R.id.activity_mygame_list_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyGameAdapter(getContext(), games);
        recyclerView.setAdapter(adapter);
        hideLoading();
        // From here on, manager callbacks may arrive before loadData has run.
        InstalledAppManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mygame_list;
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        InstalledAppManager.getInstance().removeListener(this);
        if(recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        layoutManager = null;

        // The listener is removed first, above, so no callback reaches the list after it is set to
        // null.
        if(games != null) {
            games.clear();
            games = null;
        }
        adapter = null;
    }

    @Override
    public void loadData(Context context) {
        games.clear();
        // Replaces the whole list with the manager's current values, in that map's iteration
        // order.
        games.addAll(InstalledAppManager.getInstance().getAppInfos().values());
        adapter.notifyDataSetChanged();
        if (games.size() > 0) {
            emptyView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the position of the entry with the same package name, or -1 if there is none. The
     * first match wins.
     */
    private synchronized int indexOfGame(AppLatestInfo appLatestInfo) {
        int position = -1;
        for (int i = 0; i < games.size(); i++) {
            AppLatestInfo info = games.get(i);
            if (info.mDownloadGameNeedChannelBean.pkgName.equals(appLatestInfo.mDownloadGameNeedChannelBean.pkgName)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onAdd(AppLatestInfo appLatestInfo) {
        int index = indexOfGame(appLatestInfo);
        // Duplicate adds for an already-listed package are ignored, and the new row is appended at
        // the end.
        if (index == -1) {
            int size = games.size();
            games.add(appLatestInfo);
            if (adapter != null) {
                adapter.notifyItemInserted(size);
            }
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDelete(AppLatestInfo appLatestInfo) {
        int index = indexOfGame(appLatestInfo);
        if (index != -1) {
            games.remove(index);
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
            }
            // The empty view returns only when the last game is removed.
            if (games.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefreshGame() {
        loadData(getContext());
    }

    @Override
    public void onUpdate(AppLatestInfo appLatestInfo) {
        int index = indexOfGame(appLatestInfo);
        if (index != -1) {
            // Swaps in the new info at the same position: inserting at index pushes the old entry
            // to index+1, which is then removed.
            games.add(index, appLatestInfo);
            games.remove(index + 1);
            if (adapter != null) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public String getPageName() {
        return "我的游戏";
    }
}
