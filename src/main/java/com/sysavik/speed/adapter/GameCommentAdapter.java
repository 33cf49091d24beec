/*
 * Binds CommentBean.Comments entries into LayoutGameCommentItem rows for a RecyclerView built on
 * BaseBeanRecyclerAdapter. getViewHolder inflates the row, and bindView casts the bean and hands
 * it to the row's setComments, together with the keyword fixed at construction.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.widget.LayoutGameCommentItem;

import java.util.ArrayList;

public class GameCommentAdapter extends BaseBeanRecyclerAdapter {

    /**
     * Search keyword passed to every row. It is set only in the constructor, so a new keyword
     * needs a new adapter.
     */
    private String keyword;
    
    public GameCommentAdapter(Context context, ArrayList<CommentBean.Comments> beans, String keyword) {
        super(context, beans);
        this.keyword = keyword;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the row keeps its layout params. The
        // root must be a LayoutGameCommentItem for the holder's cast.
        return new CommentViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_game_comment_item, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, Object obj) {
        bindComment(holder, position, index, (CommentBean.Comments) obj);
    }

    protected void bindComment(RecyclerView.ViewHolder holder, int position, int index, CommentBean.Comments comment) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.commentItem.setComments(comment, keyword);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder{
        LayoutGameCommentItem commentItem;
        public CommentViewHolder(View itemView) {
            super(itemView);
            commentItem = (LayoutGameCommentItem) itemView;
        }
    }
}
