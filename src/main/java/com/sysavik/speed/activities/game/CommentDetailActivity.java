/*
 * Shows one comment with all its replies and lets the user reply to it. The comment id, reply
 * count and author name arrive as intent extras, and initViews shows the name and count at once.
 * loadData then fetches the full comment with ProtocolGetCommentDetail and refreshes every field.
 * A reply typed in LayoutGameDetailReplyLayout reaches submitReply through the submit listener and
 * is posted with ProtocolSubmitComment for mGameId and the given pid; on success the input is
 * cleared, the keyboard hidden and the detail reloaded. mRequest and mSubmitRequest hold the
 * pending requests and also serve as busy flags and as guards for late callbacks.
 */
package com.sysavik.speed.activities.game;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetCommentDetail;
import com.sysavik.speed.protocol.ProtocolSubmitComment;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.KeyboardUtils;
import com.sysavik.speed.utils.SmileUtils;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.LayoutGameDetailReplyLayout;
import com.sysavik.speed.widget.SubComentLayout;

/**
 * 评论详情：显示一条评论和它的全部回复，底部输入框回复该评论
 */
public class CommentDetailActivity extends BaseLoadingActivity {

    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final String EXTRA_APPLY_NUM = "apply_num";
    public static final String EXTRA_USER_NAME = "user_name";

    /**
     * Only passed to the submit request; mCommentId drives both loading and which comment is
     * replied to.
     */
    private String mGameId;
    private String mCommentId;
    /**
     * Reply count from the extras, 0 when absent, shown until the loaded comment replaces it.
     */
    private int mApplyNum;
    private String mUserName;

    private ImageView mUserImg;
    private TextView mUserNameText;
    private TextView mTimeText;
    private TextView mContentText;
    private TextView mReplyCountText;
    private SubComentLayout mSubComentLayout;
    private LayoutGameDetailReplyLayout mReplyLayout;

    private ProtocolGetCommentDetail mRequest;
    private ProtocolSubmitComment mSubmitRequest;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initTitleBar() {
        setTitle("评论详情");
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        mGameId = intent.getStringExtra(EXTRA_GAME_ID);
        mCommentId = intent.getStringExtra(EXTRA_COMMENT_ID);
        mApplyNum = intent.getIntExtra(EXTRA_APPLY_NUM, 0);
        mUserName = intent.getStringExtra(EXTRA_USER_NAME);

        mUserImg = findViewById(R.id.activity_comment_detail_img);
        mUserNameText = findViewById(R.id.activity_comment_detail_name);
        mTimeText = findViewById(R.id.activity_comment_detail_time);
        mContentText = findViewById(R.id.activity_comment_detail_content);
        mReplyCountText = findViewById(R.id.activity_comment_detail_reply_count);
        mSubComentLayout = findViewById(R.id.activity_comment_detail_replies);
        mReplyLayout = findViewById(R.id.activity_comment_detail_reply);

        mUserNameText.setText(mUserName);
        // Shown before loading finishes; for example, an apply_num of 5 gives 共5条回复.
        mReplyCountText.setText("共" + mApplyNum + "条回复");

        // 回复的是这条评论
        mReplyLayout.setCommentInfo(mCommentId, mUserName);
        mReplyLayout.setRootViewId(R.id.activity_comment_detail_root);
        mReplyLayout.setOnSubCommentSubmitListener(new LayoutGameDetailReplyLayout.OnSubCommentSubmitListener() {
            @Override
            public void onSubmit(String pid, String commentString) {
                submitReply(pid, commentString);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        mRequest = new ProtocolGetCommentDetail(this, mCommentId, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                // mRequest is null after clearContent, so a response arriving after the views are
                // released is dropped.
                if (isFinishing() || mRequest == null) {
                    return;
                }
                // Reads the parsed comment from the request object itself, so mRequest must still
                // be set here and is cleared only afterwards.
                showComment(mRequest.mComments);
                mRequest = null;
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (isFinishing()) {
                    return;
                }
                mRequest = null;
                // Leaves the failure view up; onLoadingFail below shows loading again and calls
                // loadData.
                showLoadFail();
            }
        });
        mRequest.postRequest();
    }

    private void showComment(CommentBean.Comments comment) {
        ImageLoader.loadCroppedImage(this, comment.getCommentUserPicUrl(), mUserImg, 0, 0, R.mipmap.user_icon);
        mUserNameText.setText(comment.getCommentUserName());
        mTimeText.setText(comment.getCommentTime());
        mContentText.setText(SmileUtils.getSmiledText(this, comment.getCommentContent()));
        mReplyCountText.setText("共" + comment.applyNum + "条回复");
        // 这里列出全部回复，不显示"共N条回复>"
        mSubComentLayout.setSubComments(comment.applyList, 0);
    }

    /**
     * 提交回复，成功后清空输入框并重新加载回复
     */
    private void submitReply(String pid, String content) {
        // A reply already in flight blocks a second submit until its callback clears
        // mSubmitRequest.
        if (mSubmitRequest != null) {
            return;
        }
        mSubmitRequest = new ProtocolSubmitComment(this, mGameId, pid, content, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String dataJson) {
                // Cleared before the isFinishing check so the guard reopens even when the activity
                // is closing.
                mSubmitRequest = null;
                if (isFinishing()) {
                    return;
                }
                ToastHelper.showShort(CommentDetailActivity.this, "回复成功");
                mReplyLayout.cleanText();
                KeyboardUtils.hideSoftInput(CommentDetailActivity.this);
                // Reloading refetches the comment, which brings in the new reply and the updated
                // count.
                loadData();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mSubmitRequest = null;
                if (isFinishing()) {
                    return;
                }
                ToastHelper.showShort(CommentDetailActivity.this, msg);
            }
        });
        mSubmitRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_comment_detail_loading;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Switches back to the loading view before retrying so the failure view is not left up
        // during the new request.
        showLoading();
        loadData();
    }

    @Override
    protected void clearContent() {
        // Dropping the requests here makes any pending load callback return early through its
        // mRequest check.
        super.clearContent();
        mUserImg = null;
        mUserNameText = null;
        mTimeText = null;
        mContentText = null;
        mReplyCountText = null;
        mSubComentLayout = null;
        mReplyLayout = null;
        mRequest = null;
        mSubmitRequest = null;
    }

    @Override
    public String getPageName() {
        return "游戏内容-评论详情";
    }
}
