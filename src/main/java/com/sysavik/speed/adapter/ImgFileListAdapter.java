/*
 * Shows album folders from a list of string maps, reading the keys "filename", "filecount" and
 * "imgpath" for each row. Rows are built once per position and kept in itemViews. convertView is
 * never reused, so each position keeps its own view for the adapter's lifetime.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.upload.ImageScanner;

import java.util.HashMap;
import java.util.List;

/**
 * 相册列表：每行一个文件夹，显示封面(imgpath)、文件夹名(filename)和图片数(filecount)。
 * 每个位置的行只创建一次，封面缩略图也只加载一次。
 */
public class ImgFileListAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, String>> items;
    private ImageScanner scanner;
    /**
     * Keyed by position only, so a row keeps the text and cover from its first build, and later
     * changes to the item at that position do not show.
     */
    private HashMap<Integer, View> itemViews = new HashMap<Integer, View>();

    public ImgFileListAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        // One ImageScanner serves the thumbnail loads of every row.
        scanner = new ImageScanner(context);
    }

    @Override
    public int getCount() {
        // A null items list reports zero rows, so getView is not asked for any.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = itemViews.get(position);
        if (itemView == null) {
            HashMap<String, String> item = items.get(position);
            itemView = LayoutInflater.from(context).inflate(R.layout.imgfilelist_item, parent, false);
            ImageView coverView = itemView.findViewById(R.id.imgfilelist_item_img);
            TextView nameView = itemView.findViewById(R.id.imgfilelist_item_name);
            TextView countView = itemView.findViewById(R.id.imgfilelist_item_count);
            nameView.setText(item.get("filename"));
            countView.setText(item.get("filecount"));
            // Folders without an "imgpath" keep whatever image the layout gives the cover view.
            if (item.get("imgpath") != null) {
                scanner.loadThumbnail(coverView, item.get("imgpath"));
            }
            itemViews.put(position, itemView);
        }
        return itemView;
    }
}
