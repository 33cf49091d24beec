/*
 * Builds the plugin-introduction section of a game detail page from the game's feature flags.
 * setContent decides visibility and calls setTextView once per row. setTextView creates a title
 * TextView and a body TextView and appends both to the content layout found in onFinishInflate.
 * Rows are appended and never removed, so calling setContent twice shows each row twice.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.DensityUtils;

/**
 * 游戏详情页(插件介绍)
 *
 */
public class LayoutGameDetailPlugIntro extends LinearLayout {

    private LinearLayout mContentLayout;

    public LayoutGameDetailPlugIntro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The title uses the highlight colour with 15dp above and 5dp below, which separates it from
     * the previous row and from its own gray body text. Font padding is off, so spacing comes only
     * from these values.
     */
    private void setTextView(String title, String subtitle) {
        TextView tvPlugTitle = new TextView(getContext());
        tvPlugTitle.setTextColor(getContext().getResources().getColor(R.color.download_open));
        tvPlugTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tvPlugTitle.setText(title);
        tvPlugTitle.setIncludeFontPadding(false);
        tvPlugTitle.setPadding(0, DensityUtils.dpToPx(getContext(), 15.0F), 0, DensityUtils.dpToPx(getContext(), 5.0F));

        TextView tvPlugContent = new TextView(getContext());
        tvPlugContent.setTextColor(getContext().getResources().getColor(R.color.color_gray_text));
        tvPlugContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tvPlugContent.setText(subtitle);
        tvPlugContent.setIncludeFontPadding(false);

        mContentLayout.addView(tvPlugTitle);
        mContentLayout.addView(tvPlugContent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentLayout = findViewById(R.id.layout_game_detail_plug_intro_content);
    }


    public void setContent(NormalGameDetailBean gameDetail) {
        if (gameDetail == null) {
            setVisibility(View.GONE);
        } else {
            // The section shows only if at least one flag is set. The tip row always comes first,
            // then the global acceleration, battle skip and no-root rows in that order, each only
            // when its flag is true.
            if (gameDetail.isNoneedRoot || gameDetail.isGlobalAcceleration || gameDetail.isBattlesSkip) {
                setVisibility(View.VISIBLE);
                setTextView("温馨提示", "无需root尽享插件功能。");
                if (gameDetail.isGlobalAcceleration) {
                    setTextView("全局加速", "启动游戏，打开海游助手悬浮窗，可随心调整倍数。");
                }
                if (gameDetail.isBattlesSkip) {
                    setTextView("战斗跳过", "战斗页面可跳过战斗，包括尚未攻打过的副本。");
                }
                if (gameDetail.isNoneedRoot) {
                    setTextView("无需root", "无需root手机即可使用海游助手功能，绿色又安全。");
                }

            } else {
                setVisibility(View.GONE);
            }
        }
    }
}
