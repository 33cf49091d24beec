/*
 * Builds a titled dialog with a swappable center area, a confirm button, a bottom cancel button
 * and a top close button, and lets subclasses or callers decide what each button does.
 * Construction stores the body text and registers the dialog with ActivityDestroyManager. onCreate
 * later inflates the frame, inserts the view named by centerViewId and calls initCenterView, so
 * subclass setup that touches the title or buttons must run there or later. Clicks go to caller
 * listeners first and fall back to overridable methods. The destroy callback drops view references
 * and calls the subclass release hook.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.ActivityDestroyManager.ActivityDestroyListener;
import com.sysavik.speed.utils.ViewInflater;

public abstract class BaseDialog extends Dialog implements ActivityDestroyListener {

    protected LinearLayout mBtnLayout;

    private ConfirmBtnListener mOnClickConfirmBtnListener = null;

    private CloseBtnListener mOnClickCloseBtnListener = null;

    private DismissBtnListener mOnClickdismissBtnLister = null;

    protected CharSequence mContentText;

    protected TextView mTvTitle;

    protected View mCenterView;

    private LinearLayout mCenterViewLayout;

    protected TextView mTvConfirm;

    protected TextView mTvBottomCancelButton;

    private ImageView mTopCancelButton;

    private TextView mTvContent;

    private LinearLayout mTitleBgLayout;

    private LinearLayout mTopCancelBtnLayout;

    public BaseDialog(Context context, int theme, String contentText) {
        super(context, theme);
        mContentText = contentText;
        // Each constructor registers with the manager under the dialog's context, so that the
        // manager can call onActivityDestory for this dialog.
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    public BaseDialog(Context context, CharSequence contentText) {
        super(context);
        mContentText = contentText;
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    public BaseDialog(Context context, CharSequence contentText,
                      DismissBtnListener onClickdismissBtnLister, ConfirmBtnListener onClickConfirmBtnListener) {
        super(context);
        mContentText = contentText;
        mOnClickdismissBtnLister = onClickdismissBtnLister;
        mOnClickConfirmBtnListener = onClickConfirmBtnListener;
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    /**
     * Called from onActivityDestory after the shared views are cleared, so subclasses can drop
     * their own references, such as listeners.
     */
    protected abstract void release();

    /**
     * This layout is inflated into the center area; a subclass that returns zero or less skips
     * inflation and gets only the empty container.
     */
    protected int centerViewId() {
        return R.layout.base_dialog_content_text_layout;
    }

    protected void initCenterView(View view) {
        // The content text view is looked up only when there is text, so mTvContent stays null for
        // an empty body and setTvContentGravity needs non-empty content text.
        if (!TextUtils.isEmpty(mContentText)) {
            mTvContent = view.findViewById(R.id.base_dialog_content_text);
            mTvContent.setText(mContentText);
        }
    }

    @Override
    public void onActivityDestory() {
        mTvConfirm = null;
        mTvTitle = null;
        mTvBottomCancelButton = null;
        mTopCancelButton = null;
        release();
        mCenterView = null;
        if (mCenterViewLayout != null) {
            mCenterViewLayout.removeAllViews();
            mCenterViewLayout = null;
        }

    }

    protected void onClickCloseBtn() {
        dismiss();
    }

    protected void onClickConfirmBtn() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_base_dialog);
        mTvTitle = findViewById(R.id.layout_base_dialog_title);
        mTitleBgLayout = findViewById(R.id.layout_base_dialog_title_bg);
        mTopCancelBtnLayout = findViewById(R.id.layout_floating_permission_dialog_close_layout);
        mCenterViewLayout = findViewById(R.id.layout_floating_permission_dialog_centent_view);
        mTvConfirm = findViewById(R.id.layout_floating_permission_dialog_opend);
        mTvBottomCancelButton = findViewById(R.id.layout_floating_permission_dialog_cancel);
        mTopCancelButton = findViewById(R.id.layout_floating_permission_dialog_close);
        mBtnLayout = findViewById(R.id.layout_floating_permission_dialog_btn_layout);
        // A value of zero or less leaves mCenterView null, so nothing is added to the container
        // below.
        if (centerViewId() > 0) {
            mCenterView = ViewInflater.inflate(getContext(), centerViewId());
        }

        if (mCenterView != null) {
            mCenterViewLayout.addView(mCenterView);
        }

        // The container, not the inflated view, is handed over, so overrides look up their views
        // inside it. The title and buttons already exist at this point, which is why subclasses
        // may set the title here.
        initCenterView(mCenterViewLayout);
        mTitleBgLayout.setBackgroundResource(getTitleLayoutBg());
        mTopCancelButton.setImageResource(getTopCancelBg());
        mTvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A confirm listener replaces onClickConfirmBtn entirely, so the dialog then stays
                // open unless the listener dismisses it.
                if (mOnClickConfirmBtnListener != null) {
                    mOnClickConfirmBtnListener.onConfirm();
                } else {
                    onClickConfirmBtn();
                }
            }
        });
        mTvBottomCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bottom cancel button uses only the dismiss listener and falls back to a
                // plain dismiss.
                if (mOnClickdismissBtnLister != null) {
                    mOnClickdismissBtnLister.onDismiss();
                } else {
                    dismiss();
                }
            }
        });
        mTopCancelBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top close button tries the close listener, then the dismiss listener, and
                // only then onClickCloseBtn, so a dismiss listener covers both cancel paths when
                // no close listener is set.
                if (mOnClickCloseBtnListener != null) {
                    mOnClickCloseBtnListener.onClose();
                } else if (mOnClickdismissBtnLister != null) {
                    mOnClickdismissBtnLister.onDismiss();
                } else {
                    onClickCloseBtn();
                }
            }
        });
    }

    /**
     * Before onCreate the button is null and the call is ignored; an empty or null string hides
     * the button instead of showing blank text.
     */
    public void setCancelText(String str) {
        if (mTvBottomCancelButton != null) {
            if (TextUtils.isEmpty(str)) {
                mTvBottomCancelButton.setVisibility(View.GONE);
            } else {
                mTvBottomCancelButton.setVisibility(View.VISIBLE);
                mTvBottomCancelButton.setText(str);
            }

        }
    }

    /**
     * Unlike setCancelText this has no null check, so onCreate must have run first.
     */
    protected void setCancelTextColor(int color) {
        mTvBottomCancelButton.setTextColor(color);
    }

    /**
     * Follows the same rules as setCancelText: the call is ignored before onCreate, and empty text
     * hides the button.
     */
    public void setConfirmText(String str) {
        if (mTvConfirm != null) {
            if (TextUtils.isEmpty(str)) {
                mTvConfirm.setVisibility(View.GONE);
            } else {
                mTvConfirm.setVisibility(View.VISIBLE);
                mTvConfirm.setText(str);
            }

        }
    }

    protected void setConfirmTextColor(int color) {
        mTvConfirm.setTextColor(color);
    }

    public void setOnClickCloseBtnListener(CloseBtnListener listener) {
        mOnClickCloseBtnListener = listener;
    }

    public void setOnClickConfirmBtnListener(ConfirmBtnListener listener) {
        mOnClickConfirmBtnListener = listener;
    }

    public void setOnClickdismissBtnListener(DismissBtnListener listener) {
        mOnClickdismissBtnLister = listener;
    }

    /**
     * This resource id is applied as the title strip background once, in onCreate.
     */
    protected int getTitleLayoutBg() {
        return R.color.white;
    }

    /**
     * Needs mTvTitle from onCreate; subclasses call this from initCenterView, where the title view
     * is already set.
     */
    public void setTitleText(String str) {
        mTvTitle.setText(str);
    }

    protected void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    protected void setTitleTextSize(int textSize) {
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * This image resource is set on the top close button once, in onCreate.
     */
    protected int getTopCancelBg() {
        return R.mipmap.delete_dialog_close;
    }

    protected void setTvContentGravity(int gravity) {
        mTvContent.setGravity(gravity);
    }

    public interface CloseBtnListener {
        void onClose();
    }

    public interface ConfirmBtnListener {
        void onConfirm();
    }

    public interface DismissBtnListener {
        void onDismiss();
    }

}
