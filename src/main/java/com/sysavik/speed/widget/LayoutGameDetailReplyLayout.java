/*
 * Comment input bar for a game detail page with an emoji panel, a send button and a reply mode.
 * onFinishInflate finds the child views and wires every listener: the edit text and the emoji
 * button switch between keyboard and emoji panel, and emoji clicks insert or delete text.
 * setCommentInfo chooses between a top-level comment and a reply to one comment, and the send
 * button passes the text to the matching listener after a login check. setRootViewId watches the
 * Activity's root view so that a keyboard opening hides the emoji panel. The context must be an
 * Activity, because several methods cast it.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.KeyboardUtils;
import com.sysavik.speed.utils.SmileUtils;
import com.sysavik.speed.utils.ToastHelper;

import java.lang.reflect.Field;

/**
 * 游戏详情页(评论输入框)
 *
 */
public class LayoutGameDetailReplyLayout extends LinearLayout {
    private ExpressionLayout mExpressionLayout;
    private EditText mEditText;
    private TextView mSubmitText;
    private TextView mFaceText;

    private String mPid;
    private String mCommentedName;
    private boolean mIsCommentGame = true;
    private RelativeLayout mBottomLayout;
    private CharSequence mDefaultHint;

    private int mRootViewId;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFaceText = findViewById(R.id.layout_game_detail_reply_face);
        mExpressionLayout = findViewById(R.id.layout_game_detail_reply_expression);
        mEditText = findViewById(R.id.layout_game_detail_reply_edit);
        // Keeps the hint from the layout so setCommentInfo can restore it when leaving reply mode.
        mDefaultHint = mEditText.getHint();
        mSubmitText = findViewById(R.id.layout_game_detail_reply_submit);
        mBottomLayout = findViewById(R.id.layout_game_detail_reply_bottom);


        /**
         * 编辑框点击监听，监听点击事件，当点击时表情添加隐藏
         */
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the emoji panel and its container are hidden and the emoji button
                // is deselected. Returning false lets the EditText still handle the touch, so it
                // gains focus and the keyboard can open.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mBottomLayout.setVisibility(View.GONE);
                        mExpressionLayout.setVisibility(GONE);
                        mFaceText.setSelected(false);
                        break;
                }
                return false;
            }
        });

        /**
         * 表情点击监听，当点击时显示添加表情视图
         */
        mFaceText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard first so the emoji panel takes its place instead of sitting
                // underneath it.
                KeyboardUtils.hideSoftInput((Activity) getContext());
                mBottomLayout.setVisibility(VISIBLE);
                mExpressionLayout.setVisibility(VISIBLE);
                mFaceText.setSelected(true);
            }
        });

        // The emoji panel starts hidden until the emoji button is tapped.
        mExpressionLayout.setVisibility(GONE);

        /**
         * 表情添加控件点击监听，监听点击事件，主要是添加点击事件
         */
        mExpressionLayout.setOnExpressionClickListener(new ExpressionLayout.OnExpressionClickListener() {

            @Override
            public void onExpressionClick(String expressName) {

                try {
                    // The emoji name is looked up as a public static String field of SmileUtils.
                    // Its value is turned into spanned text by getSmiledText and appended at the
                    // end of the input. An unknown name only prints the NoSuchFieldException and
                    // inserts nothing.
                    Class<?> clazz = Class.forName(SmileUtils.class.getName());
                    Field field = clazz.getField(expressName);
                    String expresssionText = (String) field.get(null);
                    Spannable span = SmileUtils.getSmiledText(getContext(), expresssionText);
                    mEditText.append(span);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeleteClick() {
                // Simulates one backspace press with a down event and an up event. The layout
                // passes them to its focused child, so text is removed only while the EditText
                // holds focus. Nothing is sent when the text is empty.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    KeyEvent event = null;
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    LayoutGameDetailReplyLayout.this.dispatchKeyEvent(event);
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    LayoutGameDetailReplyLayout.this.dispatchKeyEvent(event);
                }
            }
        });

        /**
         * 发送事件的点击监听
         */
        mSubmitText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text only shows a toast. A logged-out user gets a toast and the login
                // screen, and no listener is called. The text is not cleared here; callers clear
                // it with cleanText.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    if (!UserManager.getInst().isLogined()) {
                        ToastHelper.showShort(getContext(), "请先登录");
                        ActivityLauncher.openLogin(getContext());
                        return;
                    }
                    if (mIsCommentGame) {
                        if (mOnCommentSubmitListener != null) {
                            // Top-level comments pass the text first and an empty pid second,
                            // while replies use the reverse order, pid then text.
                            mOnCommentSubmitListener.onSubmit(mEditText.getText().toString(), "");
                        }
                    } else {
                        if (mOnSubCommentSubmitListener != null) {
                            mOnSubCommentSubmitListener.onSubmit(mPid, mEditText.getText().toString());
                        }
                    }

                } else {
                    ToastHelper.showShort(getContext(), "请填写评论内容");
                }

            }
        });
    }


    /**
     * 设置游戏评论使用
     *
     * @param pid       评论pid
     * @param username  被评论人
     */
    public void setCommentInfo(String pid, String username) {
        // A null or empty pid means a comment on the game itself and restores the default hint.
        // Otherwise the hint becomes the reply prompt, so pid "12" with username "abc" shows "回复
        // abc ：". Mode and pid are stored even when the EditText is not yet inflated.
        mIsCommentGame = TextUtils.isEmpty(pid);
        mPid = pid;
        mCommentedName = username;
        if (mEditText != null) {
            mEditText.setHint(mIsCommentGame ? mDefaultHint : "回复" + " " + mCommentedName + " ：");
        }
    }

    public LayoutGameDetailReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 删除edittext中的字符
     */
    public void cleanText() {
        // The null check lets this be called before inflation.
        if (mEditText != null) {
            mEditText.setText("");
        }
    }

    /**
     * 监听评论内容提交
     */
    public OnCommentSubmitListener mOnCommentSubmitListener;
    /**
     * 监听评价回复内容
     */
    public OnSubCommentSubmitListener mOnSubCommentSubmitListener;

    public ExpressionLayout getExpressionLayout() {
        return mExpressionLayout;
    }

    public void setOnCommentSubmitListener(OnCommentSubmitListener listener) {
        mOnCommentSubmitListener = listener;
    }

    public void setOnSubCommentSubmitListener(OnSubCommentSubmitListener listener) {
        mOnSubCommentSubmitListener = listener;
    }

    /**
     * 评论内容提交事件接口
     */
    public static interface OnCommentSubmitListener {
        /**
         * commentString comes first; the submit handler always passes an empty pid here.
         */
        public void onSubmit(String commentString, String pid);
    }

    /**
     * 回复评价提交事件接口
     */
    public static interface OnSubCommentSubmitListener {
        /**
         * Here pid comes first, the reverse of OnCommentSubmitListener.
         */
        public void onSubmit(String pid, String commentString);
    }

    public void setRootViewId(int rootViewId) {
        mRootViewId = rootViewId;
        // Ids of zero or less are ignored. Each call adds another listener to the root view, and
        // none is ever removed.
        if (mRootViewId > 0) {
            ((Activity)getContext()).
                    findViewById(mRootViewId).
                    addOnLayoutChangeListener(new OnLayoutChangeListener() {
                        // Computed once, when the listener is created; on a 1920 px tall screen
                        // the threshold is 640 px.
                        int keyHeight = CommonHelper.getScreenHeight(getContext()) / 3;

                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                                   int oldBottom) {
                            // A drop of more than a third of the screen in the root's bottom edge
                            // is taken as the keyboard opening. For example, 1920 to 1100 is 820
                            // px, above 640, so the emoji panel is hidden. Zero values are skipped
                            // because they occur before the first real layout.
                            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                                mBottomLayout.setVisibility(GONE);
                                mFaceText.setSelected(false);
                                LayoutGameDetailReplyLayout.this.requestLayout();
                            }
                        }
                    });
        }
    }

    /**
     * 打开文本输入
     */
    public void openTypewriting() {
        // toggleSoftInput flips the keyboard state, so it opens the keyboard when hidden but can
        // close it if it is already showing.
        mEditText.requestFocus();
        mEditText.setFocusable(true);
        final InputMethodManager inputManager =
                (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only clears the emoji button's selected state; the emoji panel's visibility is left as it
     * is.
     */
    public void setPFaceTextSelected() {
        mFaceText.setSelected(false);
    }


}
