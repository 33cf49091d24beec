/*
 * Recycler adapter for GameKaiFuKaiCeBean rows, each an ItemKaiFuKaiCeLayout that is either closed
 * (NORMAL) or slid open (SLIDE). One animationState covers every row. openItemAnimation and
 * closeItemAnimation set that state and animate every holder created so far. bindItem snaps each
 * rebound row to the current state without animation and hands it the shared remove listener.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.widget.ItemKaiFuKaiCeLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterKaiFuKaiCe extends BaseBeanRecyclerAdapter{

	private KaiFuKaiCeRemoveListener removeListener;
	/**
	 * Every created holder is appended and none is removed, so the animation calls also reach rows
	 * that are offscreen or waiting for reuse.
	 */
	private List<KaiFuKaiCeHolder> holders;
	private int animationState=NORMAL;
	public static final int NORMAL=1000;
	public static final int SLIDE=2000;
	private boolean lastItemFlag=false;
	public AdapterKaiFuKaiCe(Context context, ArrayList list) {
		super(context, list);
		holders=new ArrayList<KaiFuKaiCeHolder>();
	}

	protected void bindItem(RecyclerView.ViewHolder holder, final int position, int itemType, GameKaiFuKaiCeBean bean) {
		KaiFuKaiCeHolder fkHolder=(KaiFuKaiCeHolder) holder;
		// Applied without animation, so a reused holder matches the current state as soon as it is
		// bound.
		fkHolder.applyState();
		// setViewGone receives GONE in NORMAL and VISIBLE in SLIDE.
		if(animationState==NORMAL){
			fkHolder.itemLayout.setViewGone(View.GONE);
		}else{
			fkHolder.itemLayout.setViewGone(View.VISIBLE);
		}
		// The last row is flagged to its layout only when lastItemFlag is true.
		if(position==(mBeans.size()-1)&&lastItemFlag){
			fkHolder.itemLayout.setData(bean,true);
		}else {
			fkHolder.itemLayout.setData(bean,false);
		}
		// Reassigned on every bind, so a listener set later reaches each row the next time it is
		// bound.
		fkHolder.itemLayout.setKaiFuKaiceRemoveListener(removeListener);
	}

	@Override
	protected void bindView(RecyclerView.ViewHolder holder, int position, int itemType,
			Object obj) {
		bindItem(holder, position, itemType, (GameKaiFuKaiCeBean)obj);
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		KaiFuKaiCeHolder holder=new KaiFuKaiCeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_kaifukaice_layout, parent, false));
		holders.add(holder);
		return holder;	
	}
	
	/**
	 * 开启动画
	 */
	public void openItemAnimation(){
		animationState=SLIDE;
		for(KaiFuKaiCeHolder holder:holders){
			holder.playOpenAnimation();
		}
	}
	
	/**
	 * 关闭动画
	 */
	public void closeItemAnimation(){
		animationState=NORMAL;
		for(KaiFuKaiCeHolder holder:holders){
			holder.playCloseAnimation();
		}
	}
	
	class KaiFuKaiCeHolder extends RecyclerView.ViewHolder{
		ItemKaiFuKaiCeLayout itemLayout;
		public KaiFuKaiCeHolder(View itemView) {
			super(itemView);
			itemLayout=(ItemKaiFuKaiCeLayout) itemView;
		}
		public void applyState(){
			// Any value other than the two constants leaves the layout as it is.
			switch (animationState) {
				case NORMAL:
					itemLayout.close();
					break;

				case SLIDE:
					itemLayout.open();
					break;
			}
		}

		public void playOpenAnimation(){
			itemLayout.openAnimation();
		}

		public void playCloseAnimation(){
			itemLayout.closeAnimation();
		}
	}
	
	public void setKaiFuKaiceRemoveListener(KaiFuKaiCeRemoveListener removeListener){
		this.removeListener=removeListener;
	}
	
	public interface KaiFuKaiCeRemoveListener{
	 void onRemove(GameKaiFuKaiCeBean mGameKaiFuKaiCeBean);	
	}
}
