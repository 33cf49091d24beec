/*
 * Home-page section that shows a titled list of game rows, each inflated as a
 * LayoutHomeGameItemHasAds, with an optional "more" link. A caller fills it through one of the
 * setData overloads after inflation. These store the type, source label and extra data that the
 * "more" click later uses to choose which screen to open. The view registers with
 * ActivityDestroyManager on construction. When the activity is destroyed, it unregisters and drops
 * its view, context and title references.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;

public class LayoutHomeFragmentGameLayout extends LinearLayout implements View.OnClickListener,
        ActivityDestroyManager.ActivityDestroyListener {
    /**
     * Held separately from getContext() for launching screens, and set to null in
     * onActivityDestory.
     */
    private Context mContext;
    private View mTopTitleView;
    private TextView mIvMore;
    private TextView mTvTitle;
    private LinearLayout mLinearLayout;
    private String mTitle;
    /**
     * Option type from setData: 1 skips title handling, 18 and 19 select fixed headings, and the
     * value is also passed to the launcher on "more" clicks.
     */
    private int mType;
    /**
     * Source label from setData, which onClick compares with "变态游戏" to pick the target screen.
     */
    private String mFrom;
    /**
     * Set only by the four-argument setData and read only on the "变态游戏" path of onClick.
     */
    private String mData;
    /**
     * Public so a parent can toggle this child view directly, as LayoutHomeFragmentHeadLayout
     * does.
     */
    public View mView;

    public LayoutHomeFragmentGameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context, this);
        mContext=context;
    }

    @Override
    public void onActivityDestory() {
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        mTopTitleView = null;
        mTvTitle = null;
        mLinearLayout = null;
        mIvMore = null;
        mView = null;
        mContext=null;
        mTitle=null;
    }

    @Override
    public void onClick(View v) {
        // The "变态游戏" source opens the classify screen with mData, index 2 and mType. Every other
        // source opens the home class list for mType and the stored title.
        if (mFrom.equals("变态游戏")) {
            ActivityLauncher.openClassifyPlugWithIndex(mContext, "变态游戏", mData, 2, mType);
        } else {
            ActivityLauncher.openHomeClass(mContext, mType,mTitle);
        }
        StatisticsTracker.trackHomeEntryClick(getContext(), mTitle+"更多");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopTitleView = findViewById(R.id.layout_home_game_list_layout_top_title_view);
        mIvMore = findViewById(R.id.layout_game_list_layout_more);
        mTvTitle = findViewById(R.id.layout_game_list_layout_title);
        mView = findViewById(R.id.layout_home_game_list_layou_view);
        mLinearLayout = findViewById(R.id.layout_game_list_layout_linearlayout);
        mIvMore.setOnClickListener(this);
    }

    /**
     * 设置控件数据
     *
     * @param data 广告以及游戏数据
     * @param type 选项类型
     */
    public void setData(ListAndAdBean data, int type) {
        // Delegates with an empty source, which makes each child row report "首页-" plus the section
        // title.
        setData(data, type, "");
    }

    /**
     * 设置布局数据
     *
     * @param items 数据
     * @param type  选项类型
     * @param from  来源描述
     */
    public void setData(ListAndAdBean items, int type, final String from) {
        this.mFrom = from;
        // Clears rows from any previous call, so repeated setData calls replace the list rather
        // than append to it.
        mLinearLayout.removeAllViews();//清空之前添加的子项
        mType = type;
        // The title bar is updated only when the title is non-empty, is not the literal "null",
        // and the type is not 1. Otherwise its visibility and text stay as they were, and mTitle
        // keeps its previous value.
        if (!TextUtils.isEmpty(items.mTitle) && !items.mTitle.equals("null") && (mType != 1)) {
            mTopTitleView.setVisibility(View.VISIBLE);
            mTitle = items.mTitle;
            // Types 18 and 19 show fixed headings whatever the server title is, while mTitle still
            // holds the server title for clicks and statistics.
            switch (mType) {
                case 18:
                    mTvTitle.setText("发现好游戏");
                    break;
                case 19:
                    mTvTitle.setText("大家都在玩");
                    break;
                default:
                    mTvTitle.setText(mTitle);
                    break;
            }
        }

        if (items.mListData != null && items.mListData.size() > 0) {
            for (int i = 0; i < items.mListData.size(); i++) {
                LayoutHomeGameItemHasAds layoutHomeGameItemHasAds = (LayoutHomeGameItemHasAds) LayoutInflater.from(getContext()).inflate(R.layout.game_item_layout_has_ads,
                        null, false);
                // Each row gets the ad data, the last index (size - 1) and its own index, so only
                // the row whose index equals size - 1 can show the ad. For example, 3 games give
                // last index 2, and only the third row may show it. The source label is from + "-"
                // + title, or "首页-" + title when from is empty.
                layoutHomeGameItemHasAds.setData(items.mAdData, items.mListData.size() - 1, i, items.mListData.get(i), TextUtils.isEmpty(from) ? "首页-" + items.mTitle : from + "-" + items.mTitle);
                mLinearLayout.addView(layoutHomeGameItemHasAds);
            }
        } else {
            // With no games the title bar is hidden, even if the title check above made it
            // visible.
            mTopTitleView.setVisibility(View.GONE);
        }


    }

    /**
     * @param items 数据
     * @param type  选项类型
     * @param data  点击更多时传给跳转页面的数据
     * @param from  来源描述
     */
    public void setData(ListAndAdBean items, int type, String data, String from) {
        // Stored before delegating, so it is in place when a later "more" click reads it.
        mData = data;
        setData(items, type, from);
    }

    public void setMoreVisibility(int visibility) {
        if (mIvMore != null) {
            mIvMore.setVisibility(visibility);
        }
    }

    /**
     * 控制标题显示图标
     *
     * @param id 需要显示的图标
     */
    public void setTextDrawables(int id) {
        // 0 removes the left icon. Any other id is loaded, bounded to its minimum width and
        // height, and placed left of the title.
        if (id == 0) {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
