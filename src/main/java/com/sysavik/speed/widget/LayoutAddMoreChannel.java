/*
 * A text field with a dropdown arrow that shows a MoreChannelPopup of channel choices.
 * setGameMoreChannelBeans supplies the choices and the item click listener. Typing filters the
 * popup through setKeyWord, and clearing the text dismisses it. The arrow toggles the popup and
 * flips its icon. When no channels have been supplied, typing and the arrow do nothing to the
 * popup.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.ChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.dialog.MoreChannelPopup;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

public class LayoutAddMoreChannel extends LinearLayout {
    private EditText mEditText;
    private ImageView mMoreImage;
    private MoreChannelPopup mMoreChannelPopWindow;
    private View mContentView;
    /**
     * Local copy of the channels; here only its size is checked, to decide whether the popup may
     * react.
     */
    private ArrayList<GameMoreChannelBean> mGameMoreChannelBeans = new ArrayList<>();

    public LayoutAddMoreChannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Leading and trailing whitespace is removed.
     */
    public String getEditTextString() {
        return mEditText.getText().toString().trim();
    }

    public void setEditText(String itemName) {
        mEditText.setText(itemName);
    }

    public void hidePopWindow() {
        // The popup is created in onFinishInflate, so this and the other public methods need
        // inflation to have run first.
        mMoreChannelPopWindow.dismiss();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMoreChannelPopWindow = new MoreChannelPopup(getContext());
        // The popup height is fixed at 90dp; its width is set later from the content view.
        mMoreChannelPopWindow.getPopupWindow().setHeight(DensityUtils.dip2px(getContext(), 90));
        mEditText = findViewById(R.id.layout_add_more_channel_edit);
        mMoreImage = findViewById(R.id.layout_add_more_channel_more);
        mContentView = findViewById(R.id.layout_add_more_channel_content);
        mMoreChannelPopWindow.setPopWindowParent(mContentView);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int sta, int befor, int count) {
                // The width is copied from the content view's measured width on every change, so
                // it follows the field's laid-out size.
                mMoreChannelPopWindow.getPopupWindow().setWidth(mContentView.getMeasuredWidth());
                if (mGameMoreChannelBeans.size() > 0) {
                    // Any non-empty text filters the popup, and clearing the text dismisses it.
                    if (!TextUtils.isEmpty(s)) {
                        mMoreChannelPopWindow.setKeyWord(s);
                    } else {
                        mMoreChannelPopWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mMoreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameMoreChannelBeans.size() > 0) {
                    mMoreChannelPopWindow.getPopupWindow().setWidth(mContentView.getMeasuredWidth());
                    // Toggles the popup: dismissing shows the down arrow, and showing applies the
                    // current text as the keyword and shows the up arrow.
                    if (mMoreChannelPopWindow.isShowing()) {
                        mMoreChannelPopWindow.dismiss();
                        mMoreImage.setImageResource(R.mipmap.port_down);
                    } else {
                        mMoreChannelPopWindow.setKeyWord(mEditText.getText().toString());
                        mMoreChannelPopWindow.show(mContentView);
                        mMoreImage.setImageResource(R.mipmap.port_up);
                        // With no text typed, the full channel list is given to the popup again.
                        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                            mMoreChannelPopWindow.setMoreChannelBeans(mGameMoreChannelBeans);
                        }
                    }
                }
            }
        });
    }

    public void setGameMoreChannelBeans(ArrayList<GameMoreChannelBean> gameMoreChannelBeans,
                                        ChannelAdapter.ChannelItemClickListener itemClickListener) {
        // Our list is replaced by a copy, while the popup receives the caller's list itself.
        mGameMoreChannelBeans.clear();
        mGameMoreChannelBeans.addAll(gameMoreChannelBeans);
        mMoreChannelPopWindow.setMoreChannelBeans(gameMoreChannelBeans);
        mMoreChannelPopWindow.setOnChannelItemClickListener(itemClickListener);
    }
}
