/*
 * Shows one game comment in a list: the author, the text with smileys turned into images, the
 * time, the praise count and state, and its replies. setComments binds a comment and wires the
 * click listeners. Those listeners read the mComments and mGameId fields when clicked, so binding
 * a new comment also redirects them. Tapping the praise icon or the count sends one praise-toggle
 * request at a time, guarded by mPraiseRock, and applies the server's new count when it succeeds.
 * The item registers with ActivityDestroyManager when inflated, and drops that registration and
 * its view references when the activity is destroyed.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.protocol.ProtocolCommentRraise;
import com.sysavik.speed.utils.SmileUtils;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;

public class LayoutGameCommentItem extends LinearLayout implements
        View.OnClickListener, ActivityDestroyManager.ActivityDestroyListener {

    private ImageView mUserImg;
    private TextView mUserName;
    private TextView mCommentContent;
    private TextView mCommentTime;
    private TextView mPraiseNumber;
    private ImageView mImgPraise;
    private CommentBean.Comments mComments;
    private ImageView mCommentReplyImage;// 回复评论图标
    private SubComentLayout mSubComentLayout;
    private String mGameId;
    private View mLine;
    /**
     * True while a praise request is in flight, so repeated taps send no second request. Only the
     * two response callbacks clear it.
     */
    private boolean mPraiseRock;// 点赞锁
    /**
     * Kept in a field because onSuccess reads the updated praise count from the protocol object
     * after the request completes.
     */
    private ProtocolCommentRraise mProtocolCommentRraise;

    public LayoutGameCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mUserImg = findViewById(R.id.layout_game_comment_item_img);
        mUserName = findViewById(R.id.layout_game_comment_item_name);
        mCommentContent = findViewById(R.id.layout_game_comment_item_content);
        mCommentTime = findViewById(R.id.layout_game_comment_item_time);
        mPraiseNumber = findViewById(R.id.layout_game_comment_item_praise_number);
        mImgPraise = findViewById(R.id.layout_game_comment_item_img_praise);
        mLine = findViewById(R.id.layout_game_comment_item_line);
        mCommentReplyImage = findViewById(R.id.layout_game_comment_item_reply_comment);
        mSubComentLayout = findViewById(R.id.sub_comment_layout_content);

        // Tapping the reply area opens the comment detail screen for the currently bound comment.
        // Unlike the content click, it does not check for an empty game id.
        mSubComentLayout.setOnCommentItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openCommentDetail(getContext(), mGameId, mComments.getCommentId(), mComments.applyNum, mComments.getCommentUserName());
            }
        });
        // Registration pairs with the unregister call in onActivityDestory, so the view's
        // references are released when its activity ends.
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    public void setLineVisiable(int visiable) {
        mLine.setVisibility(visiable);
    }

    /**
     * 数据绑定
     */
    public void setComments(CommentBean.Comments comment, String gameId) {
        mComments = comment;
        mGameId = gameId;
        ImageLoader.loadCroppedImage(getContext(), mComments.getCommentUserPicUrl(), mUserImg, 0, 0, R.mipmap.user_icon);
        mUserName.setText(mComments.getCommentUserName());
        Spannable span = SmileUtils.getSmiledText(getContext(),
                mComments.getCommentContent());
        mCommentContent.setText(span);

        mCommentTime.setText(mComments.getCommentTime());

        // Concatenating with an empty string makes the praise count text; passing an int straight
        // to setText would be read as a string resource id.
        mPraiseNumber.setText("" + mComments.getCommentPraise());
        // Both the icon and the selected state of the count reflect whether the current user has
        // already praised, so the count's selector matches the icon.
        if (mComments.getIsPraise()) {
            mImgPraise.setImageResource(R.mipmap.comment_praise_click);
            mPraiseNumber.setSelected(true);
        } else {
            mImgPraise.setImageResource(R.mipmap.comment_praise);
            mPraiseNumber.setSelected(false);
        }
        // 点赞
        mImgPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users are sent to login, and no request is made.
                if (UserManager.getInst().isLogined()) {
                    submitPraiseTask();
                } else {
                    ActivityLauncher.openLogin(getContext());
                }
            }
        });

        mPraiseNumber.setOnClickListener(this);
        // 回复评论
        mCommentReplyImage.setOnClickListener(this);

        mSubComentLayout.setSubComments(mComments.applyList,
                mComments.applyNum);

        mCommentContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens only when a game id was bound.
                if (!TextUtils.isEmpty(mGameId))
                    ActivityLauncher.openCommentDetail(getContext(), mGameId, mComments.getCommentId(), mComments.applyNum, mComments.getCommentUserName());
            }
        });
    }

    /**
     * 提交点赞和取消点赞的任务
     */
    private void submitPraiseTask() {
        // A tap while the lock is held is ignored without feedback.
        if (!mPraiseRock) {
            mPraiseRock = true;
            mProtocolCommentRraise = new ProtocolCommentRraise(getContext(),
                    UserManager.getInst().getUserId(),
                    mComments.getCommentId(), new ProtocolBaseSign.ResponseListener() {

                @Override
                public void onSuccess(int commondId, String data,
                                      String serverTime) {

                    // The cast assumes the view's context is an Activity. If it is finishing, the
                    // callback returns before clearing the lock, and no view is touched.
                    if (getContext() == null
                            || ((Activity) getContext()).isFinishing()) {
                        return;
                    }

                    mPraiseRock = false;
                    // The branch follows the state from before the request: a praised comment
                    // becomes unpraised, and the reverse. Either way the count comes from the
                    // server's reply, not from a local plus or minus one.
                    if (mComments.getIsPraise()) {
                        mComments.setCommentPraise(mProtocolCommentRraise.mPraise);
                        mComments.setIsPraise(false);
                        ToastHelper.showShort(getContext(), "取消成功");
                        if (mImgPraise != null && mImgPraise != null) {
                            mImgPraise.setImageResource(R.mipmap.comment_praise);
                            mPraiseNumber.setText(""
                                    + mProtocolCommentRraise.mPraise);
                            mPraiseNumber.setSelected(false);
                        }
                    } else {
                        mComments.setCommentPraise(mProtocolCommentRraise.mPraise);
                        mComments.setIsPraise(true);
                        ToastHelper.showShort(getContext(), "点赞成功");
                        if (mImgPraise != null && mImgPraise != null) {
                            mImgPraise
                                    .setImageResource(R.mipmap.comment_praise_click);
                            mPraiseNumber.setText(""
                                    + mProtocolCommentRraise.mPraise);
                            mPraiseNumber.setSelected(true);
                        }
                    }

                }

                @Override
                public void onFailure(int commondId, String msg) {
                    if (getContext() == null
                            || ((Activity) getContext()).isFinishing()) {
                        return;
                    }
                    mPraiseRock = false;
                    ToastHelper.showShort(getContext(), msg);

                }
            });
            mProtocolCommentRraise.postRequest();
        }
    }

    @Override
    public void onActivityDestory() {
        // Clears the view references so the destroyed activity's views are not kept alive through
        // this listener; the item is not usable after this.
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        mUserImg = null;
        mUserName = null;
        mCommentContent = null;
        mCommentTime = null;
        mPraiseNumber = null;
        mImgPraise = null;
        mLine = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_game_comment_item_reply_comment) {// 回复评论
            ActivityLauncher.openCommentDetail(getContext(), mGameId, mComments.getCommentId(), mComments.applyNum, mComments.getCommentUserName());
        } else if (v.getId() == R.id.layout_game_comment_item_praise_number) {
            // 点赞
            mImgPraise.performClick();
        }
    }
}
