/*
 * Shows up to two installed games that can take a plugin upgrade, with a title count, a "more"
 * link and a grey divider, and hides itself when there are none. Inflation wires up the views and
 * builds two reusable item rows. It then subscribes to install changes and to activity
 * destruction, and fills the view once. Every install callback re-reads the full plugin list from
 * InstalledAppManager and rebuilds it through setPluginGames. Destruction drops both
 * subscriptions, so later callbacks stop reaching this view.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.InstalledAppManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;

import java.util.List;

/**
 * 可插件化游戏.
 */

public class PluggableGameView extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener, InstalledAppManager.AppInfoListener {

    public PluggableGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView mTitleText;
    private TextView mMoreText;
    /**
     * The rows are inflated once in onFinishInflate and re-added on each rebuild, never
     * re-created.
     */
    private LayoutHomeGameItemNoAds mHomeGameItemOne;
    private LayoutHomeGameItemNoAds mHomeGameItemTwo;
    /**
     * The divider is created anew on each non-empty rebuild; it is kept here so the next rebuild
     * can remove it.
     */
    private View mView;

    @Override
    public void onActivityDestory() {
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        InstalledAppManager.getInstance().removeListener(this);
    }

    @Override
    public void onAdd(AppLatestInfo appLatestInfo) {
        // The added app itself is ignored: the whole list is re-read, so the two shown rows always
        // match the manager's current order; onDelete, onUpdate and onRefreshGame do the same.
        List<AppLatestInfo> pluginApps = InstalledAppManager.getInstance().getPluginApps();
        setPluginGames(pluginApps);
    }

    @Override
    public void onDelete(AppLatestInfo appLatestInfo) {
        List<AppLatestInfo> pluginApps = InstalledAppManager.getInstance().getPluginApps();
        setPluginGames(pluginApps);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = findViewById(R.id.pluggable_game_view_title);
        mMoreText = findViewById(R.id.pluggable_game_view_more);
        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openMyPluginGame(getContext());
                StatisticsTracker.trackHomeEntryClick(getContext(), "可插件化全部");
            }
        });

        // Inflated with attachToRoot false so the rows stay detached until setPluginGames has data
        // for them; both must exist before the setPluginGames call below, which calls setData on
        // them.
        mHomeGameItemOne = (LayoutHomeGameItemNoAds) LayoutInflater.from(getContext()).
                inflate(R.layout.game_item_layout_no_ads, this, false);

        mHomeGameItemTwo = (LayoutHomeGameItemNoAds) LayoutInflater.from(getContext()).
                inflate(R.layout.game_item_layout_no_ads, this, false);

        // Listeners are registered only after every child view is found, because any callback goes
        // straight to setPluginGames, which uses mTitleText and both rows.
        InstalledAppManager.getInstance().addListener(this);
        ActivityDestroyManager.getInstance().register(getContext(), this);
        setPluginGames(InstalledAppManager.getInstance().getPluginApps());
    }

    @Override
    public void onRefreshGame() {
        List<AppLatestInfo> pluginApps = InstalledAppManager.getInstance().getPluginApps();
        setPluginGames(pluginApps);
    }

    @Override
    public void onUpdate(AppLatestInfo appLatestInfo) {
        List<AppLatestInfo> pluginApps = InstalledAppManager.getInstance().getPluginApps();
        setPluginGames(pluginApps);
    }

    public void setPluginGames(List<AppLatestInfo> pluginApps) {
        // Removing the old rows and divider first lets this method run repeatedly without stacking
        // duplicates; the catch keeps a failed removal from stopping the rebuild.
        try {
            removeView(mHomeGameItemOne);
            removeView(mHomeGameItemTwo);
            removeView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty list hides the whole section, title and "more" link included.
        if (pluginApps == null || pluginApps.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The count comes from the manager, not from pluginApps.size(), while at most two rows
            // are shown.
            mTitleText.setText("您有" + InstalledAppManager.getInstance().countPluginApps() + "款游戏可以升级插件");
            mHomeGameItemOne.setData(pluginApps.get(0), "首页-插件化");
            addView(mHomeGameItemOne);

            // With a single app only the first row appears; apps past the second are reached
            // through the "more" link.
            if (pluginApps.size() > 1) {
                mHomeGameItemTwo.setData(pluginApps.get(1), "首页可插件化游戏");
                addView(mHomeGameItemTwo);
            }

            mView = new View(getContext());
            // 15dp converted with the system display metrics, e.g. 45px at density 3.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15, Resources.getSystem().getDisplayMetrics());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, height);
            mView.setBackgroundColor(getResources().getColor(R.color.gray));
            mView.setLayoutParams(lp);
            addView(mView);
        }
    }
}
