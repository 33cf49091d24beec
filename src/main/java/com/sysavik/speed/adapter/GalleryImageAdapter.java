/*
 * Backs a grid or list of gallery images with check boxes. getView builds one item view per
 * position and reuses it from itemViews instead of the recycled convertView. It loads the
 * thumbnail through ImageScanner and syncs the check box with the bean's isChecked flag. Clicks do
 * not change the check state here: ItemClickHandler forwards the position and check box to
 * OnItemCheckListener. Any toggle must therefore be done by the listener and mirrored into
 * isChecked, or the next getView resets the box.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GalleryImgBean;
import com.sysavik.speed.network.upload.ImageScanner;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {

    ImageScanner uploader;
    Context context;
    List<GalleryImgBean> images;
    OnItemCheckListener itemCheckListener;

    /**
     * Highest position for which a view has been built; -1 before the first.
     */
    private int lastCreatedPosition = -1;

    /**
     * Indexed by position and padded with null slots. It is never cleared, so every view built
     * stays referenced for the adapter's lifetime.
     */
    List<View> itemViews;


    public GalleryImageAdapter(Context context, List<GalleryImgBean> images,
            OnItemCheckListener itemCheckListener) {
        this.context = context;
        this.images = images;
        this.itemCheckListener = itemCheckListener;
        uploader = new ImageScanner(context);
        itemViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryImgBean item = images.get(position);
        View itemView;
        ItemViewCache cache;

        // item views are created once per position and kept in itemViews
        if (position < itemViews.size() && itemViews.get(position) != null) {
            cache = (ItemViewCache) itemViews.get(position).getTag();
            itemView = itemViews.get(position);
        } else {
            // Views are stored at their position's index; positions not yet shown hold null.
            // For example, after positions 0 to 2, itemViews.get(2) is position 2's view.
            lastCreatedPosition = Math.max(lastCreatedPosition, position);

            itemView = LayoutInflater.from(context).inflate(R.layout.imgsitem, null);
            cache = new ItemViewCache();
            cache.imageView = itemView.findViewById(R.id.imageView1);
            cache.checkBox = itemView.findViewById(R.id.checkBox1);
            itemView.setTag(cache);
            while (itemViews.size() <= position) {
                itemViews.add(null);
            }
            itemViews.set(position, itemView);
        }

        // Runs for both new and cached views, so the thumbnail and click handler always match the
        // current bean at this position.
        uploader.loadThumbnail(cache.imageView, item.path);
        itemView.setOnClickListener(new ItemClickHandler(position, cache.checkBox));
        // Set explicitly in both branches because a cached view keeps the box state from its last
        // bind.
        if (item.isChecked) {
            cache.checkBox.setChecked(true);
        } else {
            cache.checkBox.setChecked(false);
        }
        
        return itemView;
    }

    class ItemClickHandler implements View.OnClickListener {
        int position;
        CheckBox checkBox;

        public ItemClickHandler(int position, CheckBox checkBox) {
            super();
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // The click is dropped when images or the listener is null; nothing else handles it.
            if (images != null) {
                if (itemCheckListener != null) {
                    itemCheckListener.onItemCheck(v, position, checkBox);
                }
            }
        }
    }

    class ItemViewCache {
        ImageView imageView;
        CheckBox checkBox;
    }

    public interface OnItemCheckListener {
        void onItemCheck(View v, int position, CheckBox checkBox);
    }


}
