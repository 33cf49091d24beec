/*
 * A search bar with back, text field, clear, voice and search controls, all routed to one
 * OnActionbarListener. Each change to the text reports the trimmed text. The keyboard search key
 * and the search button both go through doSearch, which sends the trimmed field text. The view
 * registers with ActivityDestroyManager when it is created and drops the listener when told the
 * activity is destroyed, so later events are ignored. It also classifies a query by its command
 * prefix and saves queries to history.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchActivity;
import com.sysavik.speed.activities.search.SpeechSearchActivity;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.DownloadHistoryDao;

/**
 * 搜索界面的搜索栏(返回、输入框、清除、语音、搜索)
 */
public class LayoutSearchActionBar extends LinearLayout implements View.OnClickListener, ActivityDestroyManager.ActivityDestroyListener {

    private static final String PREFIX_DOWN = "下载";//语音指令: 下载XX
    private static final String PREFIX_OPEN = "打开";//语音指令: 打开XX

    private View mBack;
    private EditText mEditText;
    private View mClear;
    private View mVoice;
    private View mSearch;
    private OnActionbarListener mListener;

    public LayoutSearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBack = findViewById(R.id.layout_search_action_bar_back);
        mEditText = findViewById(R.id.layout_search_action_bar_edit);
        mClear = findViewById(R.id.layout_search_action_bar_clear);
        mVoice = findViewById(R.id.layout_search_action_bar_voice);
        mSearch = findViewById(R.id.layout_search_action_bar_search);

        mBack.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mSearch.setOnClickListener(this);

        // 输入内容变化时通知界面显示联想或热门
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    // Fires for every edit, including setText from setEditTextContent or the clear
                    // button. The text is trimmed, so spaces alone arrive as an empty string.
                    mListener.textLengthChangeListener(s.toString().trim());
                }
            }
        });
        // 软键盘的搜索键
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_action_bar_back:
                ((Activity) getContext()).finish();
                break;
            case R.id.layout_search_action_bar_clear:
                // Clearing the field also triggers afterTextChanged with an empty string, before
                // clearAll is called.
                mEditText.setText("");
                if (mListener != null) {
                    mListener.clearAll();
                }
                break;
            case R.id.layout_search_action_bar_voice:
                getContext().startActivity(new Intent(getContext(), SpeechSearchActivity.class));
                break;
            case R.id.layout_search_action_bar_search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        if (mListener != null) {
            mListener.search(mEditText.getText().toString().trim());
        }
    }

    @Override
    public void onActivityDestory() {
        // Dropping the listener stops callbacks into a destroyed screen.
        mListener = null;
    }

    public void setOnActionbarListener(OnActionbarListener listener) {
        mListener = listener;
    }

    /**
     * 搜索模式: "下载XX" 为4, "打开XX" 为5, 其余为3
     */
    public int requestMode(String search) {
        // Longer than two characters means the two-character prefix must be followed by something.
        // "下载" alone is a plain keyword, while "下载XX" gives ACTION_DOWN. The prefix is checked
        // first, whatever text follows.
        if (search != null && search.length() > 2) {
            if (search.startsWith(PREFIX_DOWN)) {
                return SearchActivity.ACTION_DOWN;
            } else if (search.startsWith(PREFIX_OPEN)) {
                return SearchActivity.ACTION_OPENED;
            }
        }
        return SearchActivity.KEYWORD_GAME;
    }

    /**
     * 填入内容并搜索
     */
    public void setSearchContent(String search) {
        // setText fires the text watcher first, so the listener gets textLengthChangeListener
        // before search. Unlike doSearch, the string is passed untrimmed.
        setEditTextContent(search);
        if (mListener != null) {
            mListener.search(search);
        }
    }

    /**
     * 只填入内容
     */
    public void setEditTextContent(String search) {
        mEditText.setText(search);
        // Moves the cursor to the end of the new text.
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * 添加到搜索记录
     */
    public void addHistory(String search) {
        // Stores the query with the current time in milliseconds.
        DownloadHistoryDao.saveHistory(new History(search, System.currentTimeMillis()));
    }

    public interface OnActionbarListener {
        void search(String search);

        void textLengthChangeListener(String search);

        void clearAll();
    }
}
