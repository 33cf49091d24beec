/*
 * Shows topic cards (CardBean) in a RecyclerView through BaseBeanRecyclerAdapter. getViewHolder
 * inflates the row, and bindView fills it, shows its top line on every bean but the first, and
 * opens the topic on tap.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.widget.LayoutSubjectContentView;

import java.util.List;

/**
 * 专题列表适配器：每行一个专题，点击打开专题详情
 */
public class SubjectAdapter extends BaseBeanRecyclerAdapter<CardBean> {

    public SubjectAdapter(Context context, List<CardBean> beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; it needs no
        // fields, since bindView reads holder.itemView directly.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_subject_item, parent, false)) {
        };
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, final CardBean bean) {
        // This cast requires the root view of fragment_subject_item to be a
        // LayoutSubjectContentView. index counts beans, not adapter positions, so a header row
        // does not change which row hides its line.
        LayoutSubjectContentView item = (LayoutSubjectContentView) holder.itemView;
        item.setData(bean);
        // The top divider separates rows, so the first row has none.
        item.mLine.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openSubject(mContext, bean);
            }
        });
    }
}
