/*
 * Binds one row of a channel vote list: channel name, vote-share progress bar, vote button and
 * vote count. setGameMoreChannelBean renders a GameMoreChannelBean against the total vote count.
 * When is_vote is not 2, the button posts a ProtocolAddMoreGameChannel request. On success it
 * updates the bean in place (is_vote becomes 2 and count grows by one), redraws the row and
 * notifies OnVoteItemListener. Views are found in onFinishInflate, so binding must happen after
 * inflation.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAddMoreGameChannel;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.ChannelVoteProgress;

public class SubmitGameChannelItemLayout extends LinearLayout {
    private TextView mChannelNameText;
    private ChannelVoteProgress mChannelVoteProgress;
    private TextView mVoteText;
    private TextView mVoteNumText;
    private ProtocolAddMoreGameChannel mProtocolAddMoreGameChannel;
    private OnVoteItemListener mOnVoteItemListener;

    public SubmitGameChannelItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChannelNameText = findViewById(R.id.layout_submit_game_more_item_name);
        mChannelVoteProgress = findViewById(R.id.layout_submit_game_more_item_progress);
        mVoteText = findViewById(R.id.layout_submit_game_more_item_vote);
        mVoteNumText= findViewById(R.id.layout_submit_game_more_item_vote_num);
    }

    public void setGameMoreChannelBean(final int amntCount, final String gameId, final GameMoreChannelBean gameMoreChannelBean) {
        mChannelNameText.setText(gameMoreChannelBean.channel_name);
        // Integer percentage of the total, so amntCount must be non-zero or the division throws.
        // Example: count 37 of 120 gives 3700 / 120 = 30.
        mChannelVoteProgress.setProgress(gameMoreChannelBean.count * 100 / amntCount);
        // An is_vote value of 2 means already voted: the button is selected, reads "已投" and uses
        // white text. Any other value gives "投票" in black.
        mVoteText.setSelected(2 == gameMoreChannelBean.is_vote);
        mVoteText.setText(2 == gameMoreChannelBean.is_vote?"已投":"投票");
        mVoteText.setTextColor(2 == gameMoreChannelBean.is_vote ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
        // Counts above 10000 are shown in units of 万 with one decimal, for example 12345 becomes
        // "1.2万票". Exactly 10000 still shows "10000票".
        mVoteNumText.setText(gameMoreChannelBean.count > 10000?String.format("%.1f万票",gameMoreChannelBean.count/10000f):(gameMoreChannelBean.count+"票"));
        // The click handler is attached only to unvoted rows. The else branch clears any handler
        // left from an earlier binding of this same view.
        if (!mVoteText.isSelected()) {
            mVoteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clickable flag acts as an in-flight guard. It is cleared before the
                    // request so a second tap cannot send a duplicate vote, and onFailure restores
                    // it.
                    if (!v.isClickable()) {
                        return;
                    }
                    v.setClickable(false);
                    mProtocolAddMoreGameChannel = new ProtocolAddMoreGameChannel(getContext(), gameId, gameMoreChannelBean.channel_id,gameMoreChannelBean.channel_name, new ProtocolBaseSign.ResponseListener() {
                        @Override
                        public void onFailure(int code, String code_ex) {
                            mVoteText.setClickable(true);
                            // The context is cast to Activity, so this row must be hosted in an
                            // Activity. A finishing activity gets no toast.
                            if(getContext() != null && !((Activity)(getContext())).isFinishing()){
                                // The toast shows the protocol object's mMSG field, not the
                                // code_ex argument.
                                ToastHelper.showLong(getContext(),mProtocolAddMoreGameChannel.mMSG);
                            }
                        }

                        @Override
                        public void onSuccess(int code, String msg_ex, String data) {
                            if(getContext() != null && !((Activity)(getContext())).isFinishing()){
                                // The shared bean object itself is updated, so the owner's data
                                // shows the vote when the row is bound again. The progress is
                                // recomputed against the unchanged amntCount.
                                gameMoreChannelBean.is_vote = 2;
                                gameMoreChannelBean.count++;
                                // Drops the click handler so a voted row cannot send another
                                // request.
                                mVoteText.setOnClickListener(null);
                                mChannelVoteProgress.setProgress(gameMoreChannelBean.count * 100 / amntCount);
                                mVoteText.setSelected(2 == gameMoreChannelBean.is_vote);
                                mVoteText.setText(2 == gameMoreChannelBean.is_vote?"已投":"投票");
                                mVoteText.setTextColor(2 == gameMoreChannelBean.is_vote
                                        ? getResources().getColor(R.color.white) : getResources()
                                        .getColor(R.color.common_textcolor));
                                mVoteNumText.setText(gameMoreChannelBean.count > 10000?String.format("%.1f万票",gameMoreChannelBean.count/10000f):(gameMoreChannelBean.count+"票"));
                                if(mOnVoteItemListener != null){
                                    mOnVoteItemListener.onItemVote(gameMoreChannelBean);
                                }
                                ToastHelper.showLong(getContext(),mProtocolAddMoreGameChannel.mMSG);
                            }
                        }
                    });
                    // The request is stored in the field before posting because both callbacks
                    // read mMSG from it.
                    mProtocolAddMoreGameChannel.postRequest();
                }
            });
        } else {
            mVoteText.setOnClickListener(null);
        }
    }

    public interface OnVoteItemListener{
        void onItemVote(GameMoreChannelBean gameMoreChannelBean);
    }

    public void setOnVoteItemListener(OnVoteItemListener onVoteItemListener){
        mOnVoteItemListener = onVoteItemListener;
    }


}
