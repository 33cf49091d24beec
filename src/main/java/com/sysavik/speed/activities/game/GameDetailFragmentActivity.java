/*
 * Hosts the game detail screen. It has a pager of five fragments whose positions match the TAB_
 * constants and the order of mTabViews, a header of basic game info, a bottom bar, and a comment
 * input that is shown only on the comment tab. addFragments resolves the game id from the gameId
 * extra or the delivered bean and builds every fragment with it. initViews wires the tabs, fills
 * the header from the delivered bean and selects the requested tab. loadData fetches
 * ProtocolNormalGameDetail to refresh the header and bottom bar, and submitComment posts typed
 * comments, reloading the comment fragment on success.
 */
package com.sysavik.speed.activities.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseFragPagerNoTitleActivity;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.fragment.game.GameCommentFragment;
import com.sysavik.speed.fragment.game.GameDetailFragment;
import com.sysavik.speed.fragment.game.GameGiftFragment;
import com.sysavik.speed.fragment.game.GameOpenServerFragment;
import com.sysavik.speed.fragment.game.GameWelfareFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolNormalGameDetail;
import com.sysavik.speed.protocol.ProtocolSubmitComment;
import com.sysavik.speed.utils.KeyboardUtils;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.LayoutGameDetailBaseInfoLayout;
import com.sysavik.speed.widget.LayoutGameDetailBottomCommentLayout;
import com.sysavik.speed.widget.LayoutGameDetailReplyLayout;
import com.sysavik.speed.widget.LayoutNormalGameDetailLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页：标题栏、游戏基本信息、详情/开服/礼包/评论/福利五个Tab、评论Tab的评论输入框、底部分享评论下载栏
 */
public class GameDetailFragmentActivity extends BaseFragPagerNoTitleActivity implements View.OnClickListener {

    /**
     * Key of a serializable GameDetailDeliverBean used to fill the header before the detail
     * request returns; it may be absent.
     */
    public static final String EXTRA_GAME_DILIVER_BEAN = "extra_game_diliver_bean";
    public static final String EXTRA_GAME_ID = "gameId";
    /**
     * Tab to open at start; a missing or out-of-range value falls back to TAB_DETAIL.
     */
    public static final String EXTRA_TAB_INDEX = "tabIndex";

    /**
     * Tab顺序与addFragments中添加顺序一致
     */
    public static final int TAB_DETAIL = 0;
    public static final int TAB_OPEN_SERVER = 1;
    public static final int TAB_GIFT = 2;
    public static final int TAB_COMMENT = 3;
    public static final int TAB_WELFARE = 4;

    /**
     * May be null, in which case the game id can only come from the gameId extra.
     */
    private GameDetailDeliverBean mDeliverBean;
    private String mGameId;

    private GameDetailFragment mDetailFragment;
    private GameOpenServerFragment mOpenServerFragment;
    private GameGiftFragment mGiftFragment;
    private GameCommentFragment mCommentFragment;
    private GameWelfareFragment mWelfareFragment;

    /**
     * Filled in initViews in TAB_ order, so an index into it is also a fragment index.
     */
    private List<TextView> mTabViews = new ArrayList<TextView>();
    private View mBackView;
    private LayoutGameDetailBaseInfoLayout mBaseInfoLayout;
    private LayoutGameDetailBottomCommentLayout mBottomLayout;
    private LayoutGameDetailReplyLayout mReplyLayout;

    private ProtocolNormalGameDetail mRequest;
    private NormalGameDetailBean mNormalGameDetailBean;
    private ProtocolSubmitComment mSubmitRequest;

    @Override
    public void addFragments() {
        super.addFragments();
        // addFragments在setContentView之前调用，这里先取出游戏id
        mDeliverBean = (GameDetailDeliverBean) getIntent().getSerializableExtra(EXTRA_GAME_DILIVER_BEAN);
        mGameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        // 部分入口只在传递的bean里带游戏id
        if (TextUtils.isEmpty(mGameId) && mDeliverBean != null) {
            mGameId = mDeliverBean.gameId;
        }

        mDetailFragment = GameDetailFragment.newInstance(mGameId);
        // The detail page's 福利 link jumps to the welfare tab through the same selectTab path as a
        // tab click.
        mDetailFragment.setGoFuliListener(new LayoutNormalGameDetailLayout.IGoFuliListener() {
            @Override
            public void goFuli() {
                selectTab(TAB_WELFARE);
            }
        });
        mOpenServerFragment = GameOpenServerFragment.newInstance(mGameId);
        mGiftFragment = GameGiftFragment.newInstance(mGameId);
        // 评论Fragment没有newInstance，参数在这里设置
        mCommentFragment = new GameCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", mGameId);
        mCommentFragment.setArguments(bundle);
        mWelfareFragment = GameWelfareFragment.newInstance(mGameId);

        // This order must match TAB_DETAIL through TAB_WELFARE, which onClick, setSelected and the
        // bottom bar all use as indices.
        fragments.add(mDetailFragment);
        fragments.add(mOpenServerFragment);
        fragments.add(mGiftFragment);
        fragments.add(mCommentFragment);
        fragments.add(mWelfareFragment);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_game_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        mBackView = findViewById(R.id.activity_game_detail_back);
        mBackView.setOnClickListener(this);
        mBaseInfoLayout = findViewById(R.id.activity_game_detail_base_info);
        mBottomLayout = findViewById(R.id.activity_game_detail_bottom);
        // 评论游戏：pid为空，输入框只在评论Tab显示
        mReplyLayout = findViewById(R.id.activity_game_detail_reply);
        mReplyLayout.setRootViewId(R.id.activity_game_detail_root);
        mReplyLayout.setOnCommentSubmitListener(new LayoutGameDetailReplyLayout.OnCommentSubmitListener() {
            @Override
            public void onSubmit(String commentString, String pid) {
                submitComment(commentString, pid);
            }
        });

        mTabViews.add((TextView) findViewById(R.id.activity_game_detail_tab_detail));
        mTabViews.add((TextView) findViewById(R.id.activity_game_detail_tab_open_server));
        mTabViews.add((TextView) findViewById(R.id.activity_game_detail_tab_gift));
        mTabViews.add((TextView) findViewById(R.id.activity_game_detail_tab_comment));
        mTabViews.add((TextView) findViewById(R.id.activity_game_detail_tab_welfare));
        for (TextView tab : mTabViews) {
            tab.setOnClickListener(this);
        }

        // 数据返回前先显示传递过来的图标、名字和简介
        mBaseInfoLayout.setBaseInfo(mDeliverBean);
        // The bottom bar reports tab indices in the same TAB_ numbering.
        mBottomLayout.setOnSelectTabListener(new LayoutGameDetailBottomCommentLayout.OnSelectTabListener() {
            @Override
            public void setSelectTab(int index) {
                selectTab(index);
                // 底部评论按钮同时打开输入
                if (index == TAB_COMMENT) {
                    mReplyLayout.openTypewriting();
                }
            }
        });

        // A tabIndex of 7 with five fragments, or -1, opens the detail tab instead.
        int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_DETAIL);
        if (tabIndex < 0 || tabIndex >= fragments.size()) {
            tabIndex = TAB_DETAIL;
        }
        selectTab(tabIndex);
    }

    @Override
    public void loadData() {
        super.loadData();
        // 基本信息和底部栏用的详情数据
        mRequest = new ProtocolNormalGameDetail(this, mGameId, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                // Returns when finishing or after releaseFragments has cleared mRequest, so
                // released views are not touched.
                if (isFinishing() || mRequest == null) {
                    return;
                }
                mNormalGameDetailBean = mRequest.mNormalGameDetailBean;
                mRequest = null;
                // A null bean leaves the header as it was filled from the delivered bean.
                if (mNormalGameDetailBean != null) {
                    mBaseInfoLayout.setBaseInfo(mNormalGameDetailBean);
                    // 公会游戏显示推广标签，其他显示游戏标签和大小
                    if (mNormalGameDetailBean.tui_game == 2 && !TextUtils.isEmpty(mNormalGameDetailBean.tui_tag)) {
                        // tui_tag replaces the tag list only when tui_game is 2 and the tag is
                        // non-empty; a tui_game of 2 with an empty tag still shows tags.
                        mBaseInfoLayout.setTuiTag(mNormalGameDetailBean.tui_tag);
                    } else {
                        mBaseInfoLayout.setTags(mNormalGameDetailBean.tags);
                    }
                    mBottomLayout.setGameDetailBean(mNormalGameDetailBean);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failure is silent: the header keeps the delivered info and the bottom bar is not
                // filled.
                mRequest = null;
            }
        });
        mRequest.postRequest();
    }

    @Override
    public void setSelected(boolean isSelected, int tabIndex) {
        if (isSelected) {
            // 只有详情页会预加载，其他页在第一次选中时加载
            ((BaseFragment) fragments.get(tabIndex)).lazyLoadData(this);
            viewPager.setCurrentItem(tabIndex);
        }
        // The highlight is updated for both selection and deselection.
        mTabViews.get(tabIndex).setSelected(isSelected);
        // The input row follows the comment tab's state: visible while that tab is selected, gone
        // once it loses selection.
        if (tabIndex == TAB_COMMENT) {
            mReplyLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 提交游戏评论，成功后清空输入框并重新加载评论
     */
    private void submitComment(String content, String pid) {
        // Blocks a second submit while one is pending.
        if (mSubmitRequest != null) {
            return;
        }
        mSubmitRequest = new ProtocolSubmitComment(this, mGameId, pid, content, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                // Cleared first so the guard reopens whether or not the activity is finishing.
                mSubmitRequest = null;
                if (isFinishing()) {
                    return;
                }
                ToastHelper.showShort(GameDetailFragmentActivity.this, "评论成功");
                mReplyLayout.cleanText();
                KeyboardUtils.hideSoftInput(GameDetailFragmentActivity.this);
                // Refreshes only the comment fragment; the detail request is not repeated.
                mCommentFragment.loadData(GameDetailFragmentActivity.this);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mSubmitRequest = null;
                if (isFinishing()) {
                    return;
                }
                ToastHelper.showShort(GameDetailFragmentActivity.this, msg);
            }
        });
        mSubmitRequest.postRequest();
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view id to its TAB_ index; any other id is ignored.
        switch (v.getId()) {
            case R.id.activity_game_detail_back:
                finishActivity();
                break;
            case R.id.activity_game_detail_tab_detail:
                selectTab(TAB_DETAIL);
                break;
            case R.id.activity_game_detail_tab_open_server:
                selectTab(TAB_OPEN_SERVER);
                break;
            case R.id.activity_game_detail_tab_gift:
                selectTab(TAB_GIFT);
                break;
            case R.id.activity_game_detail_tab_comment:
                selectTab(TAB_COMMENT);
                break;
            case R.id.activity_game_detail_tab_welfare:
                selectTab(TAB_WELFARE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseFragments() {
        // Clearing mRequest here makes a pending detail response return early.
        super.releaseFragments();
        mRequest = null;
        mNormalGameDetailBean = null;
        mSubmitRequest = null;
        mDetailFragment = null;
        mOpenServerFragment = null;
        mGiftFragment = null;
        mCommentFragment = null;
        mWelfareFragment = null;
        mTabViews.clear();
        mBackView = null;
        mBaseInfoLayout = null;
        mBottomLayout = null;
        mReplyLayout = null;
    }

    @Override
    public String getContentId() {
        // The resolved game id, which is null when neither the extra nor the bean supplied one.
        return mGameId;
    }

    @Override
    public String getPageName() {
        return "游戏详情页";
    }
}
