/*
 * Lets the user vote for an existing candidate channel or request a new one for a game. loadData
 * fetches the candidates with ProtocolGameMoreChannel. showChannels inflates one item per
 * candidate against the shared total and gives the same list to the input widget as suggestions.
 * submitChannel reads the typed name and resolves a matching channel id. It then posts
 * ProtocolAddMoreGame when there is no game id, or ProtocolAddMoreGameChannel otherwise, and
 * closes the page on success. mProtocolGameMoreChannel is kept after loading because both
 * showChannels and submitChannel read its results.
 */
package com.sysavik.speed.activities.game;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.ChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAddMoreGame;
import com.sysavik.speed.protocol.ProtocolAddMoreGameChannel;
import com.sysavik.speed.protocol.ProtocolGameMoreChannel;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.LayoutAddMoreChannel;
import com.sysavik.speed.widget.SubmitGameChannelItemLayout;

/**
 * 我要更多渠道: 为已有的候选渠道投票, 或填写新的渠道提交
 */
public class SubmitGameMoreChannelActivity extends BaseLoadingActivity {

    public static final String EXTRA_GAME_NAME = "game_name";
    public static final String EXTRA_GAME_ID = "game_id";

    private String mGameName;
    /**
     * May be empty; submitChannel then submits by game name as a new game.
     */
    private String mGameId;

    private TextView mGameNameText;
    private TextView mVoteTitle;
    private LinearLayout mChannelList;
    private LayoutAddMoreChannel mAddMoreChannel;
    private TextView mSubmitText;

    /**
     * Holds the loaded candidates and total; null before loadData and after clearContent.
     */
    private ProtocolGameMoreChannel mProtocolGameMoreChannel;
    /**
     * Declared as the base type because it holds either submit protocol.
     */
    private ProtocolBaseSign mSubmitRequest;
    /**
     * 从提示列表中选中的渠道
     */
    private GameMoreChannelBean mSelectedChannel;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_submit_game_more_channel;
    }

    @Override
    protected void initTitleBar() {
        setTitle("我要更多渠道");
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_submit_game_more_channel_root;
    }

    @Override
    protected void initViews() {
        mGameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        mGameId = getIntent().getStringExtra(EXTRA_GAME_ID);

        mGameNameText = findViewById(R.id.activity_submit_game_more_channel_game_name);
        mVoteTitle = findViewById(R.id.activity_submit_game_more_channel_vote_title);
        mChannelList = findViewById(R.id.activity_submit_game_more_channel_list);
        mAddMoreChannel = findViewById(R.id.activity_submit_game_more_channel_add);
        mSubmitText = findViewById(R.id.activity_submit_game_more_channel_submit);

        mGameNameText.setText(mGameName);
    }

    @Override
    protected void initListeners() {
        mSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChannel();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        mProtocolGameMoreChannel = new ProtocolGameMoreChannel(this, mGameId, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                // Skips view updates once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showChannels();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                showLoadFail();
            }
        });
        mProtocolGameMoreChannel.postRequest();
    }

    private void showChannels() {
        // Cleared first so a reload after a retry does not duplicate items.
        mChannelList.removeAllViews();
        // The vote title hides when there are no candidates, while the add-channel input stays.
        mVoteTitle.setVisibility(mProtocolGameMoreChannel.mGameMoreChannelBeans.size() > 0 ? View.VISIBLE : View.GONE);
        // 票数都为 0 时 highest 为 0, 作为除数按 1 算
        int total = mProtocolGameMoreChannel.mTotal > 0 ? mProtocolGameMoreChannel.mTotal : 1;
        for (GameMoreChannelBean bean : mProtocolGameMoreChannel.mGameMoreChannelBeans) {
            SubmitGameChannelItemLayout item = (SubmitGameChannelItemLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_submit_game_more_item, mChannelList, false);
            // Every item receives the same total and game id, so all items are drawn against one
            // shared scale.
            item.setGameMoreChannelBean(total, mGameId, bean);
            mChannelList.addView(item);
        }
        mAddMoreChannel.setGameMoreChannelBeans(mProtocolGameMoreChannel.mGameMoreChannelBeans,
                new ChannelAdapter.ChannelItemClickListener() {
                    @Override
                    public void onChannelItemClick(GameMoreChannelBean bean) {
                        // Remembering the pick lets submitChannel reuse its id exactly when the
                        // text is left unchanged.
                        mSelectedChannel = bean;
                        mAddMoreChannel.setEditText(bean.channel_name);
                        mAddMoreChannel.hidePopWindow();
                    }
                });
    }

    /**
     * 输入的名称与已有渠道相同时带上该渠道的 id, 否则 id 为空
     */
    private void submitChannel() {
        final String channelName = mAddMoreChannel.getEditTextString();
        // Empty input is rejected before any request is built.
        if (TextUtils.isEmpty(channelName)) {
            ToastHelper.showShort(this, "请输入渠道名称");
            return;
        }
        // Stays empty when the name matches no candidate, which submits it as a new channel.
        String channelId = "";
        // The picked suggestion counts only if the text still equals its name exactly; edited text
        // falls through to the search.
        if (mSelectedChannel != null && channelName.equals(mSelectedChannel.channel_name)) {
            channelId = mSelectedChannel.channel_id;
        } else if (mProtocolGameMoreChannel != null) {
            for (GameMoreChannelBean bean : mProtocolGameMoreChannel.mGameMoreChannelBeans) {
                // Case-insensitive and first match wins, so typing abc matches a candidate named
                // ABC.
                if (channelName.equalsIgnoreCase(bean.channel_name)) {
                    channelId = bean.channel_id;
                    break;
                }
            }
        }
        ProtocolBaseSign.ResponseListener listener = new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                if (isFinishing()) {
                    return;
                }
                closeDlgLoading();
                ToastHelper.showShort(SubmitGameMoreChannelActivity.this, TextUtils.isEmpty(msg) ? "提交成功" : msg);
                // The page closes after a successful submit, so the list is not refreshed.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                closeDlgLoading();
                // Shows the server message when there is one, otherwise 提交失败; the page stays open
                // for another try.
                ToastHelper.showShort(SubmitGameMoreChannelActivity.this, TextUtils.isEmpty(msg) ? "提交失败" : msg);
            }
        };
        // 没有游戏 id 时按新游戏提交
        if (TextUtils.isEmpty(mGameId)) {
            mSubmitRequest = new ProtocolAddMoreGame(this, mGameName, channelId, channelName, listener);
        } else {
            mSubmitRequest = new ProtocolAddMoreGameChannel(this, mGameId, channelId, channelName, listener);
        }
        // The dialog covers the form until either callback closes it.
        showDloLoading("正在提交...");
        mSubmitRequest.postRequest();
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retries the candidate request from the failure view.
        loadData();
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        mGameNameText = null;
        mVoteTitle = null;
        mChannelList = null;
        mAddMoreChannel = null;
        mSubmitText = null;
        mProtocolGameMoreChannel = null;
        mSubmitRequest = null;
    }

    @Override
    public String getPageName() {
        return "我要更多渠道";
    }
}
