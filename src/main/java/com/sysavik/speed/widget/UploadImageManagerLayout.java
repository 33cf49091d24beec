/*
 * Manages a panel of picked images shown as tiles in a flow layout, with an "add" tile kept as the
 * last child and hidden once nine or more images are held. mImgList mirrors the image tiles in
 * display order, and new tiles are inserted at list-size positions so they land before the add
 * tile. Delete and replace requests come back from each tile through one shared listener, and a
 * replace is done in two steps: onReplace records the path and opens the picker, then replaceImage
 * applies the picked file. isAllUploaded gathers each tile's returned id and URL, and getResIds
 * and getResUrls expose them.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量上传图片管理面板
 */
public class UploadImageManagerLayout extends LinearLayout
{

	/**
	 * Picked file paths in tile order; its size is also the index where the add tile currently
	 * sits.
	 */
	private ArrayList<String> mImgList = new ArrayList<String>();

	private FlowLayout mFlowLayout;
	private View mAddView;
	/**
	 * Base URL passed to every tile with its path, kept so replaced tiles get the same one.
	 */
	private String mUrl;

	// 返回的id
	private ArrayList<String> mResIds = new ArrayList<String>();
	// 返回的url
	private ArrayList<String> mResUrls = new ArrayList<String>();

	private ImageView mIcon;

	/**
	 * Path of the tile whose replace was last requested; it is not cleared after use.
	 */
	private String mReplacePath;

	/**
	 * 构造方法初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public UploadImageManagerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 查找文件路径对应的图片控件
	 *
	 * @param path 文件路径
	 * @return 对应的控件，没有则为null
	 */
	private View checkRemoveView(String path)
	{
		// Linear scan that skips the add tile; with duplicate paths it returns the first matching
		// tile.
		for (int i = 0; i < mFlowLayout.getChildCount(); i++)
		{
			if (mFlowLayout.getChildAt(i) instanceof UploadImageItemLayout
					&& ((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getFilePath().equals(
					path))
			{
				return mFlowLayout.getChildAt(i);
			}
		}
		return null;

	}

	/**
	 * 添加图片
	 *
	 * @param url
	 * @param imageList
	 */
	public void addImages(String url, List<String> imageList)
	{
		// Stored even when imageList is null.
		mUrl = url;
		if (imageList != null)
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				UploadImageItemLayout view = (UploadImageItemLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.layout_upload_image_layout, mFlowLayout,
						false);
				view.setFilePath(mUrl, imageList.get(i));
				view.setOnUploadImageItemListener(mOnUploadImageItemListener);
				// Before addAll, mImgList.size() is the old count, so with 3 images held and 2
				// added the new tiles go to indexes 3 and 4 and the add tile moves to 5.
				mFlowLayout.addView(view, mImgList.size() + i);
			}

			// 数据添加
			mImgList.addAll(imageList);

			// Reinstalled on every call; the remaining count is read at click time, so with 7
			// images held the picker is asked for 2 more.
			mAddView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ActivityLauncher.openImageFileList((Activity) getContext(), 60817,
							(9 - mImgList.size()));
				}
			});
			if (mImgList.size() >= 9)
			{
				mAddView.setVisibility(View.GONE);
			} else
			{
				mAddView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取上传文件后的资源id
	 *
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getResIds()
	{
		return mResIds;
	}

	/**
	 * 获取上传文件后的资源URL
	 *
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getResUrls()
	{
		return mResUrls;
	}

	public boolean hasImage()
	{
		return mImgList.size() > 0;
	}

	/**
	 * 是否全部上传完毕
	 *
	 * @return 是否
	 */
	public boolean isAllUploaded()
	{
		// Rebuilt from scratch on each call; if an early return happens, the lists hold only the
		// tiles before the first one without an id.
		mResIds.clear();
		mResUrls.clear();
		for (int i = 0; i < mFlowLayout.getChildCount(); i++)
		{
			if (mFlowLayout.getChildAt(i) instanceof UploadImageItemLayout)
			{
				if (TextUtils.isEmpty(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResId()))
				{
					return false;
				} else
				{
					mResIds.add(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResId());
					mResUrls.add(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResUrl());
				}
			}
		}
		// An empty panel counts as not uploaded.
		if (mResIds.size() == 0)
		{
			return false;
		} else
		{
			return true;
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mFlowLayout = this.findViewById(R.id.layout_upload_image_manager_flowlayout);

		// Added before any image tile, so it stays the last child while images are inserted ahead
		// of it.
		mAddView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_image,
				mFlowLayout, false);
		mIcon = mAddView.findViewById(R.id.layout_add_image_button);

		mFlowLayout.addView(mAddView);

	}

	/**
	 * 替换图片
	 *
	 * @param path
	 */
	public void replaceImage(String path)
	{
		// Acts on the path recorded by the last onReplace and overwrites that tile's path and its
		// entry in mImgList in place.
		if (!TextUtils.isEmpty(mReplacePath))
		{
			((UploadImageItemLayout) checkRemoveView(mReplacePath)).setFilePath(mUrl, path);
			mImgList.set(mImgList.indexOf(mReplacePath), path);
		}
	}

	/**
	 * 设置背景图标
	 * @param resId
     */
	public void setBgIcon(int resId)
	{
		mIcon.setImageResource(resId);
	}

	/**
	 * 添加图片点击事件监听接口
	 */
	private UploadImageItemLayout.OnUploadImageItemListener mOnUploadImageItemListener = new UploadImageItemLayout.OnUploadImageItemListener()
	{

		@Override
		public void onDelete(String path)
		{
			// Removes the first equal path from the list, then the matching tile, keeping list and
			// tiles in the same order.
			mImgList.remove(path);
			if (mImgList.size() >= 9)
			{
				mAddView.setVisibility(View.GONE);
			} else
			{
				mAddView.setVisibility(View.VISIBLE);
			}
			View removeView = checkRemoveView(path);
			if (removeView != null)
			{
				mFlowLayout.removeView(removeView);
			}

		}

		@Override
		public void onReplace(String path)
		{

			mReplacePath = path;
			ActivityLauncher.openImageFileList((Activity) getContext(), 60818, 1);

		}

	};

}
