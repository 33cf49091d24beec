/*
 * Hosts two pages, downloading and downloaded, in the base class's view pager, switched by two tab
 * labels whose text shows the counts each fragment reports back through its change listener. The
 * tab to open comes from the current_tab extra, both on first creation and in onNewIntent.
 * handleIntent can also start a download when launched with from set to 2 (fetch details for
 * game_id, then download) or 3 (download from the sdk_game_info JSON). In both cases the download
 * helper reports which tab to show through a callback that calls selectTab.
 */
package com.sysavik.speed.activities.game;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerActivity;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.fragment.game.DownloadedFragment;
import com.sysavik.speed.fragment.game.DownloadingFragment;
import com.sysavik.speed.manager.DownloadHelper;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.view.CustomTextView;

import org.json.JSONObject;

/**************************************************************************
 * Description:  下载管理界面
 *************************************************************************/
public class DownloadManagerActivity extends BaseFragPagerActivity
        implements View.OnClickListener,
        DownloadedFragment.DownloadedChangeListener,
        DownloadingFragment.DownloadingChangeListener {

    private DownloadingFragment downloadingFragment;

    private DownloadedFragment downloadedFragment;

    /**
     * Tab indices match the order in which addFragments adds the fragments, so each is also the
     * view pager position of its page.
     */
    public static final int TAB_DOWNLOADING = 0;

    public static final int TAB_DOWNLOADED = 1;

    public static final String CURRENT_TAB = "current_tab";

    private CustomTextView downloadingTab;

    private CustomTextView downloadedTab;

    /**
     * Index of the previously selected tab, used as the start point of the tab slide animation.
     */
    private int lastTab;

    private int fromType;

    private String gameId;

    private String sdkGameInfo;

    @Override
    public String getPageName() {
        return "下载管理界面";
    }

    @Override
    protected void onTitleReady() {
        setTitle("下载管理");
        super.onTitleReady();
    }

    @Override
    public void addFragments() {
        super.addFragments();
        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        fragments.add(downloadingFragment);
        fragments.add(downloadedFragment);
    }

    @Override
    protected void releaseFragments() {
        super.releaseFragments();
        if (downloadingTab != null) {
            downloadingTab.setOnClickListener(null);
            downloadingTab = null;
        }
        if (downloadedTab != null) {
            downloadedTab.setOnClickListener(null);
            downloadedTab = null;
        }
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_download_manager;
    }

    @Override
    public void initViews() {
        super.initViews();
        downloadingTab = findViewById(R.id.tab_downloading_text);
        downloadedTab = findViewById(R.id.tab_downloaded_text);
        downloadingTab.setOnClickListener(this);
        downloadedTab.setOnClickListener(this);
        downloadingTab.setTextSelectedBold(false);
        downloadedTab.setTextSelectedBold(false);
        selectTab(getIntent().getIntExtra(CURRENT_TAB, TAB_DOWNLOADING));
        downloadingFragment.setDownloadingChangeListener(this);
        downloadedFragment.setDownloadedChangeListener(this);
        handleIntent();
    }

    private void handleIntent() {
        // Any failure, such as sdk_game_info not being valid JSON, is caught and printed, which
        // leaves the page open without starting a download.
        try {
            fromType = getIntent().getIntExtra("from", 0);
            gameId = getIntent().getStringExtra("game_id");
            sdkGameInfo = getIntent().getStringExtra("sdk_game_info");
            // Any other from value, including the default 0, only shows the page.
            if (2 == fromType) {
                DownloadHelper.getInstance().fetchGameDetailAndDownload(this, handler, gameId, new DownloadHelper.DownloadStateListener() {
                    @Override
                    public void onStateChanged(int currentTab) {
                        selectTab(currentTab);
                    }
                });
            }else if (3 == fromType) {
                DownloadHelper.getInstance().downloadGame(this, handler, new DownloadGameNeedChannelBean(new JSONObject(sdkGameInfo)), new DownloadHelper.DownloadStateListener() {
                    @Override
                    public void onStateChanged(int currentTab) {
                        selectTab(currentTab);
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_downloading_text://下载中
                selectTab(TAB_DOWNLOADING);
                break;
            case R.id.tab_downloaded_text://已下载
                selectTab(TAB_DOWNLOADED);
                break;
        }
    }

    @Override
    public void onDownloadedChange(int count) {
        if (downloadedTab == null) {
            return;
        }
        // Called by the downloaded fragment with its item count; the null check skips updates that
        // arrive after releaseFragments has cleared the tab.
        downloadedTab.setText("已下载(" + count + ")");
    }

    @Override
    public void onDownloadingChange(int count) {
        if (downloadingTab == null) {
            return;
        }
        downloadingTab.setText("下载中(" + count + ")");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleIntent, which reads getIntent(), see the new
        // extras instead of those from the first launch.
        setIntent(intent);
        selectTab(intent.getIntExtra(CURRENT_TAB, TAB_DOWNLOADING));
        handleIntent();
    }

    @Override
    public void onSelecteTab(boolean selected, int position) {
        // Each tab spans half the screen width; on a screen 1080 pixels wide, moving from tab 0 to
        // tab 1 builds a slide from x 0 to x 540.
        int screenW = CommonHelper.getScreenWidth(this) / 2;
        Animation tlAnim = new TranslateAnimation(lastTab * screenW,
                position * screenW, 0, 0);

        // Updated on every call, selected or not, so the next animation starts from the last
        // position passed in.
        lastTab = position;
        tlAnim.setDuration(300);
        tlAnim.setFillAfter(true);// True:图片停在动画结束位置

        switch (position) {
            case TAB_DOWNLOADING:
                // Only a selection, not a deselection, asks the fragment to load its data lazily.
                if (selected && downloadingFragment != null) {
                    downloadingFragment.lazyLoadData(this);
                }
                downloadingTab.setSelected(selected);
                break;
            case TAB_DOWNLOADED:
                if (selected && downloadedFragment != null) {
                    downloadedFragment.lazyLoadData(this);
                }
                downloadedTab.setSelected(selected);
                break;
        }

        // Only a selection moves the pager; a deselection just clears the tab's selected state.
        if (selected) {
            viewPager.setCurrentItem(position);
        }
    }
}
