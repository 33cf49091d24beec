/*
 * Shares a game, gift or the app as plain text to QQ or Qzone, then records the share for
 * logged-in users. Title, description, link, image and content id come from extras, and an empty
 * title falls back to the app name. A click builds a ShareQQBean or ShareQQZoneBean and passes its
 * title, summary and target to share. share sends an ACTION_SEND intent limited to the chosen
 * package, and markShare posts ProtocolShareMark only once that intent has started.
 */
package com.sysavik.speed.activities.game;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.protocol.ProtocolShareMark;
import com.sysavik.speed.three_part.ShareQQBean;
import com.sysavik.speed.three_part.ShareQQZoneBean;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;

/**
 * 分享页面：把游戏、礼包或应用分享到QQ好友或QQ空间，分享后登记分享(User/saveShare)
 */
public class ShareActivity extends BaseTitleActivity implements View.OnClickListener {

    public static final String EXTRA_SHARE_TYPE = "share_type";
    public static final String EXTRA_SHARE_CONTENT_ID = "share_content_id";
    public static final String EXTRA_SHARE_TITLE = "share_title";
    public static final String EXTRA_SHARE_DISCRIPTION = "share_discription";
    public static final String EXTRA_SHARE_URL = "share_url";
    public static final String EXTRA_SHARE_IMG_URL = "share_img_url";

    /**
     * setPackage limits the send intent to this app, so no other receiver is offered.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";

    /**
     * 0 游戏/应用，1 礼包
     */
    private int mShareType;
    private String mContentId;
    private String mTitle;
    private String mDiscription;
    private String mUrl;
    private String mImgUrl;

    /**
     * Pending share-mark request; while it is non-null, further marks are skipped.
     */
    private ProtocolShareMark mShareMark;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_share;
    }

    @Override
    protected void initTitleBar() {
        setTitle("分享");
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        mShareType = intent.getIntExtra(EXTRA_SHARE_TYPE, 0);
        mContentId = intent.getStringExtra(EXTRA_SHARE_CONTENT_ID);
        mTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);
        mDiscription = intent.getStringExtra(EXTRA_SHARE_DISCRIPTION);
        mUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        mImgUrl = intent.getStringExtra(EXTRA_SHARE_IMG_URL);
        // 分享应用时标题为空，用应用名
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
        // Trimmed so surrounding whitespace does not end up in the shared text.
        if (mUrl != null) {
            mUrl = mUrl.trim();
        }

        ImageView imageView = findViewById(R.id.activity_share_img);
        ImageLoader.loadUrlImageSimple(this, mImgUrl, imageView, ImageLoader.getDefaultIcon());
        ((TextView) findViewById(R.id.activity_share_title)).setText(mTitle);
        ((TextView) findViewById(R.id.activity_share_discription)).setText(mDiscription);
        findViewById(R.id.activity_share_qq).setOnClickListener(this);
        findViewById(R.id.activity_share_qzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_share_qq: {
                ShareQQBean bean = new ShareQQBean(this, mTitle, mDiscription, mUrl, mImgUrl);
                // Text is the summary, a space, then the target; a summary S with target T gives
                // "S T".
                share(QQ_PACKAGE, bean.mTitle, bean.mSummary + " " + bean.mTarget);
                break;
            }
            case R.id.activity_share_qzone: {
                ShareQQZoneBean bean = new ShareQQZoneBean(this, mTitle, mDiscription, mUrl, mImgUrl);
                share(QZONE_PACKAGE, bean.mTitle, bean.mSummary + " " + bean.mTarget);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 交给QQ/QQ空间发送文字，打开成功后登记分享
     */
    private void share(String pkg, String title, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(pkg);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Body is the title, a newline, then the summary-and-target text built in onClick.
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
            startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showShort(this, "未安装手Q或安装的版本不支持");
            return;
        }
        markShare();
    }

    /**
     * 登录用户分享后登记，有提示时显示
     */
    private void markShare() {
        // Guests are not recorded, and a pending mark blocks a second one, so two quick taps
        // record once.
        if (!UserManager.getInst().isLogined() || mShareMark != null) {
            return;
        }
        mShareMark = new ProtocolShareMark(this, mShareType, UserManager.getInst().getUserId(), mContentId,
                new ProtocolBase.ProtocolListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // Shows the server message only when it is non-empty and the activity is
                        // still alive.
                        if (!isFinishing() && mShareMark != null && !TextUtils.isEmpty(mShareMark.mMsg)) {
                            ToastHelper.showShort(ShareActivity.this, mShareMark.mMsg);
                        }
                        mShareMark = null;
                    }

                    @Override
                    public void onError(int httpErrorCode, boolean errorFromLocalCache, String message) {
                        // Clears the pending flag so a later share can still be recorded.
                        mShareMark = null;
                    }
                });
        mShareMark.postRequest();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, so back presses and programmatic closes both play the close
        // animation.
        overridePendingTransition(0, R.anim.details_activity_close);
    }

    @Override
    public String getPageName() {
        return "分享";
    }
}
