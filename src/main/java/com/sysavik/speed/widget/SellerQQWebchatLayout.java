/*
 * Shows a seller's QQ and WeChat ids as underlined clickable text; tapping an id copies it to the
 * clipboard and shows a toast. The views are found in onFinishInflate, so setContactBean must run
 * after inflation.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ToastHelper;

/**
 * 商家qq微信布局
 *
 */
public class SellerQQWebchatLayout extends LinearLayout {
    private TextView mQQText;
    private TextView mWebchatText;

    public SellerQQWebchatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mQQText = findViewById(R.id.activity_market_deal_detail_seller_qq);
        mWebchatText = findViewById(R.id.activity_market_deal_detail_seller_webchat);
    }

    public void setContactBean(final String qq, final String webchat) {
        // The prefix "QQ：" is 3 chars, so the clickable span runs from 3 to length - 1 and leaves
        // out the trailing comma, which gets its own colour. E.g. id "abcde" gives "QQ：abcde，" of
        // length 9: clickable 3 to 8, coloured comma 8 to 9.
        SpannableString spannableStringqq = new SpannableString("QQ：" + qq + "，");
        spannableStringqq.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_textcolor)),
                spannableStringqq.length() - 1, spannableStringqq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringqq.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With an empty id there is nothing to copy, so the tap is ignored.
                if (!qq.isEmpty()) {
                    CommonHelper.clipboardCopy(qq);
                    ToastHelper.showLong(getContext(), "已复制QQ号");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.download_open));
                ds.setUnderlineText(true);
            }
        }, 3, spannableStringqq.toString().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mQQText.setText(spannableStringqq);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        mQQText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableStringWebchat = new SpannableString("微信：" + webchat);
        spannableStringWebchat.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_textcolor)),
                spannableStringWebchat.length() - 1, spannableStringWebchat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // There is no trailing comma here, so the clickable span runs to the end and shares its
        // last character with the coloured span above.
        spannableStringWebchat.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!webchat.isEmpty()) {
                    CommonHelper.clipboardCopy(webchat);
                    ToastHelper.showLong(getContext(), "已复制微信号");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.download_open));
                ds.setUnderlineText(true);
            }
        }, 3, spannableStringWebchat.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mWebchatText.setText(spannableStringWebchat);
        mWebchatText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
