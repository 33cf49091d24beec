/*
 * Filters a channel list against a typed keyword and shows the hits in a popup list, best matches
 * first. Callers hand over the full list with setGameMoreChannelBeans, the popup with setPopWindow
 * and its anchor with setPopWindowParent. Each setKeyWord passes the keyword to the adapter's
 * filter, then rebuilds mSortGameMoreChannelBeans, the very list the adapter was built on, and
 * refreshes the adapter. The popup shows under the anchor while at least one channel matches and
 * is dismissed otherwise.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.ChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopWindowMoreChannelLayout extends LinearLayout {
    private RecyclerView mRecyclerView;
    private ChannelAdapter mPopMoreChannelAdapter;
    /**
     * Full source list; only sortData reads it when ranking.
     */
    private ArrayList<GameMoreChannelBean> mGameMoreChannelBeans = new ArrayList<GameMoreChannelBean>();
    /**
     * Shared with ChannelAdapter, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<GameMoreChannelBean> mSortGameMoreChannelBeans = new ArrayList<GameMoreChannelBean>();
    private CharSequence mKeyWord;
    private PopupWindow mPopupWindow;
    private View mParentview;

    public PopWindowMoreChannelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ranks each channel name case-insensitively against key: a whole-name match gets sortVale 0,
     * a match anywhere in the name gets 1, and no match gets 2 and is left out. E.g. key "ab"
     * gives "AB" 0 and "xabc" 1, and drops "cd".
     */
    private void sortData(String key) {
        if (TextUtils.isEmpty(key)) {
            mPopupWindow.dismiss();
        } else {
            mSortGameMoreChannelBeans.clear();

            // the keyword is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
            boolean noMatch = true;
            for (GameMoreChannelBean bean : mGameMoreChannelBeans) {
                Matcher matcher = pattern.matcher(bean.channel_name);
                if (matcher.matches()) {
                    bean.sortVale = 0;
                    mSortGameMoreChannelBeans.add(bean);
                    noMatch = false;
                } else if (matcher.find()) {
                    bean.sortVale = 1;
                    mSortGameMoreChannelBeans.add(bean);
                    noMatch = false;
                } else {
                    bean.sortVale = 2;
                }
            }

            if (noMatch) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            } else {
                if (mPopupWindow != null) {
                    mPopupWindow.showAsDropDown(mParentview);
                }

                // Ascending sortVale puts whole-name matches first; Collections.sort is stable, so
                // ties keep the source order.
                Collections.sort(mSortGameMoreChannelBeans, new Comparator<GameMoreChannelBean>() {
                    @Override
                    public int compare(GameMoreChannelBean o1, GameMoreChannelBean o2) {
                        return o1.sortVale - o2.sortVale;
                    }
                });

                mPopMoreChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = findViewById(R.id.pop_window_more_channel_recyclerview);
        // The adapter is created here, so setGameMoreChannelBeans, setKeyWord and
        // setOnChannleItemClickListener need inflation to have finished.
        mPopMoreChannelAdapter = new ChannelAdapter(getContext(), mSortGameMoreChannelBeans);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPopMoreChannelAdapter);
    }

    /**
     * Copies beans into both lists, so the display list holds the full, unranked list until the
     * first keyword arrives.
     */
    public void setGameMoreChannelBeans(ArrayList<GameMoreChannelBean> beans) {
        mGameMoreChannelBeans.clear();
        mGameMoreChannelBeans.addAll(beans);
        mPopMoreChannelAdapter.notifyDataSetChanged();

        mSortGameMoreChannelBeans.clear();
        mSortGameMoreChannelBeans.addAll(beans);
    }

    /**
     * An empty keyword dismisses the popup in sortData, so mPopupWindow must be set before the
     * first call.
     */
    public void setKeyWord(CharSequence key) {
        mKeyWord = key;
        mPopMoreChannelAdapter.filter(mKeyWord.toString());
        sortData(mKeyWord.toString());
    }

    public void setOnChannleItemClickListener(ChannelAdapter.ChannelItemClickListener listener) {
        mPopMoreChannelAdapter.setItemClickListener(listener);
    }

    public void setPopWindow(PopupWindow popWindow) {
        mPopupWindow = popWindow;
    }

    public void setPopWindowParent(View parent) {
        mParentview = parent;
    }
}
