/*
 * Shows a list of one-line announcements in a ViewFlipper, with one TextView per line and the in
 * and out animations set in init. startWithList stops any running roll, replaces all lines and
 * starts again. highlight turns braced parts of a line into coloured text. A tap reports the
 * line's index and view to the listener set with setOnItemClickListener.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sysavik.speed.R;

import java.util.List;

/**
 * 上下滚动的公告: one line at a time, rolling every 3 seconds. Text inside {braces} is shown in
 * the highlight colour and the braces are dropped, e.g. "{张三} 购买了{某号}" shows 张三 and 某号
 * in red.
 */
public class ViewFlipperText extends ViewFlipper {

    private OnItemClickListener mOnItemClickListener;

    public ViewFlipperText(Context context) {
        super(context);
        init(context);
    }

    public ViewFlipperText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.in_bottomtop));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.out_topbottom));
    }

    /**
     * Replaces the lines and starts rolling (a single line does not roll).
     */
    public void startWithList(List<String> list) {
        stopFlipping();
        removeAllViews();
        // A null list leaves the view empty and not rolling. An empty list ends the same way
        // through the loop and the size check.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Copied to a final local so each click listener reports its own line's index.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(getResources().getColor(R.color.black333));
            textView.setText(highlight(list.get(i)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (list.size() > 1) {
            startFlipping();
        }
    }

    /**
     * {…} 中的文字变色, 去掉括号
     */
    private CharSequence highlight(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        int color = getResources().getColor(R.color.red);
        int index = 0;
        // Each pass copies the plain text up to the next '{', then copies the braced text without
        // its braces under a red span, and continues after the '}'. Example: "a{bc}d" appends "a",
        // then "bc" spanning 1 to 3, then "d" through the final branch, giving "abcd".
        while (index < text.length()) {
            int open = text.indexOf('{', index);
            // The '}' is searched only after the '{'. A '{' with no later '}' is kept as literal
            // text together with the rest of the line. Nested text such as "{a{b}" colours "a{b".
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (open < 0 || close < 0) {
                builder.append(text.substring(index));
                break;
            }
            builder.append(text.substring(index, open));
            int start = builder.length();
            builder.append(text.substring(open + 1, close));
            // EXCLUSIVE_EXCLUSIVE keeps the text appended after this span outside the colour.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = close + 1;
        }
        return builder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView view);
    }
}
