/*
 * Lets the user pick images from one folder's file list, up to a limit, and returns the chosen
 * paths to the caller. initViews reads the limit and a parcelable FileTraversal, wraps each path
 * in an unchecked GalleryImgBean, and gives that list to a grid adapter whose item taps go to
 * checkListener. The listener keeps three things in step: the tapped checkbox, the bean's
 * isChecked flag, and the ordered selectedFiles list counted on the button. The title-bar menu
 * returns selectedFiles as RESULT_OK and finishes.
 */
package com.sysavik.speed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.GalleryImageAdapter;
import com.sysavik.speed.bean.GalleryImgBean;
import com.sysavik.speed.network.upload.FileTraversal;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：调图片
 *
 */
public class ImgsActivity extends BaseTitleActivity
{
    public static final String EXTRA_IMAGE_LEFT = "image_left";
    public static final String EXTRA_FILE_DATA = "data";
    private GridView gridView;
    private GalleryImageAdapter adapter;
    private Button selectedButton;
    /**
     * Number of images that may still be picked, read from EXTRA_IMAGE_LEFT with 9 as the default.
     */
    private int imageLimit;

    /**
     * Replaced by the intent's parcelable when one is present; otherwise it stays empty and the
     * grid shows nothing.
     */
    private FileTraversal fileTraversal = new FileTraversal();
    /**
     * Paths in tap order, without duplicates; this is the list that sendfiles returns.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    // 封装的集合类，里面是图片是否选中和图片路径
    private List<GalleryImgBean> galleryImgs = new ArrayList<>();
    @Override
    protected void initViews()
    {
        imageLimit = getIntent().getIntExtra(EXTRA_IMAGE_LEFT, 9);
        Bundle bundle = getIntent().getExtras();
        // The null check keeps the empty default traversal when no data extra was passed.
        if (bundle != null && bundle.getParcelable(EXTRA_FILE_DATA) != null) {
            fileTraversal = bundle.getParcelable(EXTRA_FILE_DATA);
            for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
                GalleryImgBean bean = new GalleryImgBean();
                bean.path = fileTraversal.filecontent.get(i);
                bean.isChecked = false;
                galleryImgs.add(bean);
            }
        }
        gridView = findViewById(R.id.activity_imgs_gridView);
        adapter = new GalleryImageAdapter(this, galleryImgs, checkListener);
        gridView.setAdapter(adapter);
        selectedButton = findViewById(R.id.activity_imgs_selected_button);
        selectedButton.setText("已选择(" + selectedFiles.size() + ")张");
    }

    GalleryImageAdapter.OnItemCheckListener checkListener = new GalleryImageAdapter.OnItemCheckListener() {
        /**
         * 图片被点击时的回调，切换选中状态
         */
        @Override
        public void onItemCheck(View view, final int position, CheckBox checkedImg) {
            // The position indexes filecontent directly, which lines up with galleryImgs because
            // both were filled in the same order.
            String path = fileTraversal.filecontent.get(position);
            // "选中"情况下的操作
            if (checkedImg.isChecked()) {
                checkedImg.setChecked(false);
                galleryImgs.get(position).isChecked = false;
                if (selectedFiles.contains(path)) {
                    selectedFiles.remove(path);
                }
                selectedButton.setText("已选择(" + selectedFiles.size() + ")张");
            }
            // "未选中"情况下的操作
            else {
                // Example: with imageLimit 3 and three paths chosen, a fourth tap leaves its box
                // unchecked and shows the toast. Unchecking one path first frees the slot.
                if (selectedFiles.size() < imageLimit) {
                    checkedImg.setChecked(true);
                    galleryImgs.get(position).isChecked = true;
                    if (!selectedFiles.contains(path)) {
                        selectedFiles.add(path);
                    }
                    selectedButton.setText("已选择(" + selectedFiles.size() + ")张");
                } else {
                    ToastHelper.showShort(ImgsActivity.this, "图片已达" + imageLimit + "张");
                }
            }
        }
    };

    @Override
    protected void onMenuClick(int resid) {
        super.onMenuClick(resid);
        // resid is ignored, so any menu item returns the selection; initTitleBar adds only the
        // confirm item.
        sendfiles();
    }

    @Override
    public String getPageName() {
        return "江湖-相册";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_imgs;
    }

    @Override
    protected void initTitleBar() {
        setTitle("相册");
        addMenu(R.string.text_sure);
    }
    /**
     * 功能：发送数据
     */
    public void sendfiles() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // An empty list is still returned with RESULT_OK when nothing was chosen.
        bundle.putStringArrayList(ImgFileListActivity.EXTRA_FILES, selectedFiles);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
