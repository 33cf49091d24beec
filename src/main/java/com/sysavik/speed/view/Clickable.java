/*
 * A ClickableSpan for tag text. Clicking it opens the activity named in its TagsBean through
 * ActivityLauncher, passing the bean's params. The span is drawn in a fixed app colour without the
 * underline that ClickableSpan adds by default.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.TagsBean;
import com.sysavik.speed.utils.ActivityLauncher;

public class Clickable extends ClickableSpan {

    private Context mContext;
    private TagsBean mTagsBean;

    public Clickable(Context context, TagsBean tagsBean) {
        mContext = context;
        mTagsBean = tagsBean;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openActivityByName(mContext, mTagsBean.activityName, mTagsBean.params);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent call applies the default link colour and underline first; the two lines below
        // then replace both.
        super.updateDrawState(ds);
        //设置可跳转标签的字体颜色 下划线
        ds.setColor(mContext.getResources().getColor(R.color.listofgame_background_color));
        ds.setUnderlineText(false);
    }
}
