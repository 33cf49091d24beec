/*
 * Renders the replies under a comment as stacked TextViews. Each row starts with a head such as "A
 * 回复 B:", with the names coloured, followed by the reply content with smiley spans from
 * SmileUtils. setSubComments rebuilds all children on every call, so binding the same layout again
 * never duplicates rows. A single click listener receives the tapped row, and the trailing "more"
 * row goes to the same listener.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.SmileUtils;

import java.util.ArrayList;

public class SubComentLayout extends LinearLayout {

    /**
     * Read at click time rather than at bind time, so setting it after setSubComments still takes
     * effect.
     */
    private View.OnClickListener mOnCommentItemClickListener;

    public SubComentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCommentItemClickListener(View.OnClickListener onCommentItemClickListener){
        mOnCommentItemClickListener = onCommentItemClickListener;
    }

    public void setSubComments(ArrayList<CommentBean.Comments.SubComments> subComments,
                               int subLength){
        // Clears old rows first. On a null or empty list the layout hides and returns early, so no
        // "more" row is added even when subLength is above 2.
        removeAllViews();
        if(subComments == null || subComments.size() == 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for(CommentBean.Comments.SubComments subComment : subComments){
            String firstName = subComment.subFirstName;
            // When subSecondName is empty, both huiFu and nextName are empty and the head is just
            // "firstName:". Example: "Ann" replying to "Bo" gives "Ann 回复 Bo:". " 回复 " has length
            // 4, so the second span covers indices 7 to 9, which is "Bo".
            String huiFu = TextUtils.isEmpty(subComment.subSecondName) ?"":" 回复 ";
            String nextName = TextUtils.isEmpty(subComment.subSecondName) ?"":subComment.subSecondName;

            String head = firstName + huiFu + nextName + ":";

            SpannableStringBuilder style = new SpannableStringBuilder(head);
            // Both branches colour the first name; only the reply branch also colours the second
            // name. Each span ends before the ":", so the colon and the appended content keep the
            // default #4f4f4f text colour.
            if (TextUtils.isEmpty(huiFu)) {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#00B9FB")), 0, firstName.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#00B9FB")), 0, firstName.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#00B9FB")),
                        firstName.length() + huiFu.length(),
                        firstName.length() + huiFu.length() + nextName.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            final TextView textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.comment_reply_selector);
            textView.setTextColor(Color.parseColor("#4f4f4f"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(style);
            // Content is appended after the styled head, so the head spans keep their original
            // ranges.
            textView.append(SmileUtils.getSmiledText(getContext(), subComment.subContent));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A 2dp top margin is converted to pixels for the current screen density before each
            // row is added.
            params.topMargin = DensityUtils.dip2px(getContext(),2);
            addView(textView, params);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnCommentItemClickListener != null){
                        // Passes the row's own TextView, so the listener can tell reply rows apart
                        // from the "more" row.
                        mOnCommentItemClickListener.onClick(textView);
                    }
                }
            });
        }

        // subLength is the total reply count and is separate from the list size. Only values above
        // 2 add the row, for example 5 gives "共5条回复>".
        if(subLength > 2){
            final TextView moreTextView = new TextView(getContext());
            moreTextView.setBackgroundResource(R.drawable.comment_reply_selector);
            moreTextView.setTextColor(Color.parseColor("#1FB9F5"));
            moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            moreTextView.setText("共" + subLength + "条回复>");
            moreTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnCommentItemClickListener != null){
                        mOnCommentItemClickListener.onClick(moreTextView);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dip2px(getContext(),2);
            addView(moreTextView, params);
        }
    }

}
