/*
 * Builds up to two rows from the constructor strings, keeping titles and contents in two parallel
 * lists of equal length; each bind reads both lists at the same position.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;

import java.util.ArrayList;

/**
 * 游戏福利页：福利、返利两段文字，各占一行，内容为空的不显示
 */
public class GameWelfareAdapter extends RecyclerView.Adapter<GameWelfareAdapter.WelfareViewHolder> {

    private Context mContext;
    /**
     * Index i of mTitles pairs with index i of mContents, and the two are only ever appended
     * together.
     */
    private ArrayList<String> mTitles = new ArrayList<String>();
    private ArrayList<String> mContents = new ArrayList<String>();

    public GameWelfareAdapter(Context context, String welfareContent, String rebateContent) {
        this.mContext = context;
        // TextUtils.isEmpty treats both null and "" as empty. With welfare empty and rebate "x",
        // the only row is position 0, titled 返利 with content "x". With both empty, the list shows
        // no rows.
        if (!TextUtils.isEmpty(welfareContent)) {
            mTitles.add("福利");
            mContents.add(welfareContent);
        }
        if (!TextUtils.isEmpty(rebateContent)) {
            mTitles.add("返利");
            mContents.add(rebateContent);
        }
    }

    @Override
    public WelfareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WelfareViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_game_welfare, parent, false));
    }

    @Override
    public void onBindViewHolder(WelfareViewHolder holder, int position) {
        holder.titleText.setText(mTitles.get(position));
        holder.contentText.setText(mContents.get(position));
    }

    @Override
    public int getItemCount() {
        // Both lists always have the same size, so counting either gives the row count.
        return mTitles.size();
    }

    class WelfareViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;

        public WelfareViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_game_welfare_title);
            contentText = itemView.findViewById(R.id.item_game_welfare_content);
        }
    }
}
