/*
 * Hosts the five bottom-tab fragments of the main screen in a ViewPager whose scrolling hook
 * reports scrolling as disabled, so tabs change through the tab views. initViews wires the tabs,
 * selects the tab given by the main_tab extra, starts a version check and then handles the
 * launching intent; onNewIntent reruns only the intent handling. Intent handling reacts to a
 * splash ad tap, then opens a named page or the download manager, or else posts an ad-detail
 * request. A successful version check may show an update dialog, which cannot be cancelled when
 * the server marks the update mandatory.
 */
package com.sysavik.speed.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerNoTitleActivity;
import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.dialog.AlertDialogUpdate;
import com.sysavik.speed.fragment.ApplyRebateFragment;
import com.sysavik.speed.fragment.HomeFragment;
import com.sysavik.speed.fragment.MarketFragment;
import com.sysavik.speed.fragment.MyGameFragment;
import com.sysavik.speed.fragment.RankingFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAdDetail;
import com.sysavik.speed.protocol.ProtocolCheckUpdate;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.WelcomeAdUtils;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 *
 */
public class MainActivity extends BaseFragPagerNoTitleActivity
        implements View.OnClickListener
{
    public static final String EXTRA_FROM_AD = "from_ad";

    /**
     * Kept as fields so setSelected can start lazy loading on the fragment whose tab becomes
     * selected.
     */
    private HomeFragment homeFragment;
    private RankingFragment rankFragment;
    private MarketFragment marketFragment;
    private ApplyRebateFragment superFragment;
    private MyGameFragment mineFragment;

    private TextView homeTab;
    private TextView rankTab;
    private TextView marketTab;
    private TextView superTab;
    private TextView mineTab;
    /**
     * Tab views in the same order as the fragments, so one index picks both a page and its tab
     * view.
     */
    private List<TextView> tabViews = new ArrayList<>();

    private ProtocolCheckUpdate checkUpdateProtocol;
    private AlertDialogUpdate updateDialog;

    private boolean fromAd;
    private int from;
    private String gameId;
    private String pageName;
    private String pageParams;
    private String sdkGameInfo;

    /**
     * Any exception here is printed and swallowed, so a malformed intent does not stop the main
     * screen from showing.
     */
    private void handleIntent() {
        try {
            fromAd = getIntent().getBooleanExtra(EXTRA_FROM_AD, false);
            // Arriving from a splash ad tap, the game of the saved splash ad is opened.
            if (fromAd) {
                // 点击开屏广告跳转过来
               if (WelcomeAdUtils.getWelcomeAd() != null) WelcomeAdUtils.handleAdClick(this, WelcomeAdUtils.getWelcomeAd());
            }
            // from chooses the route. A value of 1 opens the page named by page_name with
            // page_params. Any other non-zero value opens the download manager with that value,
            // game_id and sdk_game_info. A value of 0 posts the ad-detail request.
            from = getIntent().getIntExtra("from", 0);
            gameId = getIntent().getStringExtra("game_id");
            pageName = getIntent().getStringExtra("page_name");
            pageParams = getIntent().getStringExtra("page_params");
            sdkGameInfo = getIntent().getStringExtra("sdk_game_info");
            if(from == 1) {
                ActivityLauncher.openActivityByName(this,pageName,pageParams);
            } else if(from != 0) {
                ActivityLauncher.openDownloadManagerWithInfo(this,0,from,gameId,sdkGameInfo);
            }else {
                postSignRequest();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is shown when the bean is null, when the installed version code is already at or
     * above the offered one, or when the download URL is empty. Example: installed 52 and offered
     * 52 returns early; offered 53 goes on.
     */
    private void showUpdateDialog(final CheckUpdateBean updateBean) {
        if (updateBean == null
                || CommonHelper.getVersionCode(MainActivity.this) >=
                updateBean.mDownloadGameNeedChannelBean.versionCode
                || TextUtils.isEmpty(
                updateBean.mDownloadGameNeedChannelBean.gameDownloadUrl)) {
            return;
        }

        // mustUpdate 1 forces the update: the cancel action finishes this activity, and the dialog
        // cannot be cancelled with back. Any other value lets cancel simply dismiss the dialog.
        if (updateBean.mustUpdate == 1) {
            updateDialog =
                    new AlertDialogUpdate(MainActivity.this, updateBean,
                            new AlertDialogUpdate.DialogActionListener() {
                                @Override
                                public void onAction() {
                                    try {
                                        finish();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, new AlertDialogUpdate.DialogActionListener() {

                        @Override
                        public void onAction() {
                            updateDialog.dismiss();
                            // The dialog is dismissed before the self-update starts, so the update
                            // runs without it on screen.
                            CommonHelper.appSelfUpdate(MainActivity.this,
                                    handler, updateBean);
                        }
                    });
            updateDialog.setCancelable(false);
            updateDialog.show();
        } else {
            updateDialog =
                    new AlertDialogUpdate(MainActivity.this, updateBean,
                            new AlertDialogUpdate.DialogActionListener() {
                                @Override
                                public void onAction() {
                                    updateDialog.dismiss();
                                }
                            }, new AlertDialogUpdate.DialogActionListener() {
                        @Override
                        public void onAction() {
                            updateDialog.dismiss();
                            CommonHelper.appSelfUpdate(MainActivity.this,
                                    handler, updateBean);
                        }
                    });
            updateDialog.show();
        }
    }

    /**
     * Both callbacks are empty, so only sending the request matters here and its response is
     * ignored.
     */
    private void postSignRequest() {
        new ProtocolAdDetail(this,1, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int statusCode, String msg) {

            }

            @Override
            public void onSuccess(int statusCode, String msg, String content) {

            }
        }).postRequest();
    }

    @Override
    public void addFragments() {
        // The order of these adds fixes the page indexes 0 to 4 that setSelected and onClick use.
        super.addFragments();
        homeFragment = new HomeFragment();
        rankFragment = new RankingFragment();
        marketFragment = new MarketFragment();
        superFragment = new ApplyRebateFragment();
        mineFragment = new MyGameFragment();
        fragments.add(homeFragment);
        fragments.add(rankFragment);
        fragments.add(marketFragment);
        fragments.add(superFragment);
        fragments.add(mineFragment);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        super.initViews();
        homeTab = findViewById(R.id.activity_main_buttom_tab_home);
        rankTab = findViewById(R.id.activity_main_buttom_tab_rank);
        marketTab =
                findViewById(R.id.activity_main_buttom_tab_market);
        superTab =
                findViewById(R.id.activity_main_buttom_tab_super);
        mineTab = findViewById(R.id.activity_main_buttom_tab_mine);
        homeTab.setOnClickListener(this);
        rankTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        superTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        tabViews.add(homeTab);
        tabViews.add(rankTab);
        tabViews.add(marketTab);
        tabViews.add(superTab);
        tabViews.add(mineTab);

        // main_tab must be 0 to 4, since setSelected indexes tabViews with it; without the extra
        // the home tab is used.
        int mainCurrentTab = 0;
        if (getIntent() != null && getIntent().hasExtra("main_tab")) {
            mainCurrentTab = getIntent().getIntExtra("main_tab", 0);
        }
        viewPager.setOnViewPagerScrollAction(new CustomViewPager.OnViewPagerScrollAction() {
            @Override
            public boolean unAbleScroll() {
                return true;
            }
        });
        // checkVersion and handleIntent run on each initViews, while onNewIntent reruns only
        // handleIntent.
        selectTab(mainCurrentTab);
        checkVersion();
        handleIntent();
    }

    /**
     * For a selected index, the matching fragment lazily loads its data and the pager jumps to
     * that page. Selected or not, the tab view at index takes the given state.
     */
    @Override
    public void setSelected(boolean selected, int index) {
        switch (index) {
        case 0:
            if (selected) {
                if (homeFragment != null) {
                    homeFragment.lazyLoadData(this);
                }
            }
            break;
        case 1:
            if (selected) {
                if (rankFragment != null) {
                    rankFragment.lazyLoadData(this);
                }
            }
            break;
        case 2:
            if (selected) {
                if (marketFragment != null) {
                    marketFragment.lazyLoadData(this);
                }
            }
            break;
        case 3:
            if (selected) {
                if (superFragment != null) {
                    superFragment.lazyLoadData(this);
                }
            }
            break;
        case 4:
            if (selected) {
                if (mineFragment != null) {
                    mineFragment.lazyLoadData(this);
                }
            }
            break;
        default:
            break;
        }
        if (selected) {
            viewPager.setCurrentItem(index);
        }

        tabViews.get(index).setSelected(selected);
    }

    @Override
    public String getContentId() {
        return null;
    }

    @Override
    public String getPageName() {
        return "主界面";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_main_buttom_tab_home:
            selectTab(0);
            break;
        case R.id.activity_main_buttom_tab_rank:
            selectTab(1);
            break;
        case R.id.activity_main_buttom_tab_market:
            selectTab(2);
            break;
        case R.id.activity_main_buttom_tab_super:
            selectTab(3);
            break;
        case R.id.activity_main_buttom_tab_mine:
            selectTab(4);
            break;
        default:
            break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that handleIntent reads the new extras rather than the ones
        // this activity was created with.
        setIntent(intent);
        if (intent != null) {
            handleIntent();
        }
    }

    public void checkVersion() {
        checkUpdateProtocol =
                new ProtocolCheckUpdate(this,
                        new ProtocolBaseSign.ResponseListener() {
                            @Override
                            public void onFailure(int statusCode, String msg) {
                                // A failure that arrives after the activity began finishing is
                                // dropped; otherwise a failure also does nothing.
                                if (MainActivity.this == null
                                        || MainActivity.this.isFinishing()) {
                                    return;
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, String msg,
                                                  String content) {
                                if (MainActivity.this == null
                                        || MainActivity.this.isFinishing()) {
                                    return;
                                }
                                // The parsed bean is read from the protocol object, and the
                                // reference is cleared once the dialog decision is made.
                                CheckUpdateBean checkUpdateBean =
                                        checkUpdateProtocol.mCheckUpdateBean;
                                showUpdateDialog(checkUpdateBean);
                                checkUpdateProtocol = null;
                            }
                        });
        checkUpdateProtocol.postRequest();

    }
}
