/*
 * Shows a rebate row with an apply button and a benefits row, hiding whichever row has no text and
 * hiding the whole widget when both are empty. Child views are looked up in onFinishInflate, so
 * setContentText must only be called after inflation. Tapping the apply text opens a contact
 * dialog and records a click statistic.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.dialog.ServerContactDialog;
import com.sysavik.speed.utils.StatisticsTracker;

/**
 * 返利与福利布局
 */
public class LayoutGameRebate extends LinearLayout {
    /**
     * 控制返利布局是否显示
     */
    private View mLayoutFanli;
    private TextView mFanliText;
    /**
     * 福利布局
     */
    private View mLayoutFuli;
    private TextView mLayoutFuliText;
    /**
     * 申请按钮，弹出提示框进行申请
     */
    private TextView mRateApplyText;
    private ServerContactDialog mServerDialog;

    public LayoutGameRebate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutFanli = findViewById(R.id.layout_game_rebate);
        mFanliText = findViewById(R.id.layout_game_rebate_text);

        mLayoutFuli = findViewById(R.id.layout_game_intro_fuli);
        mLayoutFuliText = findViewById(R.id.layout_game_intro_fuli_text);

        mRateApplyText = findViewById(R.id.layotu_game_rebate_apply);
        mRateApplyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and the field keeps only the most recent
                // one.
                mServerDialog = new ServerContactDialog(getContext());
                mServerDialog.show();
                StatisticsTracker.trackGameDetailClick(getContext(),"返利申请按钮");
            }
        });
    }

    /**
     * 返利布局等需要显示的文字内容
     *
     * @param fanli 返利文字
     * @param fuli  福利文字
     */
    public void setContentText(String fanli, String fuli) {
        // Example: empty fanli with non-empty fuli keeps the widget visible with only the benefits
        // row shown. Both empty hides the widget and leaves the text views unchanged.
        if ((TextUtils.isEmpty(fanli) && TextUtils.isEmpty(fuli))) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        mFanliText.setText(fanli);
        mLayoutFanli.setVisibility(TextUtils.isEmpty(fanli) ? View.GONE : View.VISIBLE);
        // The apply button is tied to the rebate text, not the benefits text, so it disappears
        // together with the rebate row.
        mRateApplyText.setVisibility(TextUtils.isEmpty(fanli) ? View.GONE : View.VISIBLE);
        mLayoutFuliText.setText(fuli);
        mLayoutFuli.setVisibility(TextUtils.isEmpty(fuli) ? View.GONE : View.VISIBLE);

    }
}
