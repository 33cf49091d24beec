/*
 * Lists the device's image folders, one row per folder showing its photo count, first image path
 * and name, and opens the image viewer for the tapped folder. The viewer is started with request
 * code 60817 and the remaining picture allowance. When it returns selected files, this activity
 * passes the list back to its own caller under a different key and closes.
 */
package com.sysavik.speed.network.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.ImgsActivity;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.ImgFileListAdapter;
import com.sysavik.speed.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends BaseTitleActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    private ImgFileListAdapter adapter;
    private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private ImageScanner imageScanner;
    private List<FileTraversal> fileTraversals;
    private int imageLeft;
    public static final String EXTRA_FILES = "imgFile_files";

    public static final String EXTRA_PUBLIC_FILES="publish_files";

    @Override
    protected int getLayoutRes() {
        return R.layout.imgfilelist;
    }

    @Override
    protected void initTitleBar() {
        this.setTitle("相册");
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView1);
        imageScanner = new ImageScanner(this);
        // Defaults to 9 when the caller passes no remaining-image count.
        imageLeft = this.getIntent().getIntExtra(ImgsActivity.EXTRA_IMAGE_LEFT, 9);
        fileTraversals = imageScanner.groupImagesByFolder();
        if (fileTraversals != null) {
            for (int i = 0; i < fileTraversals.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Every folder group holds at least one path, so the first path serves as the
                // row's cover image; rows are keyed by "filecount", "imgpath" and "filename".
                map.put("filecount", fileTraversals.get(i).filecontent.size()
                        + "张");
                map.put(
                        "imgpath",
                        fileTraversals.get(i).filecontent.get(0) == null ? null
                                : fileTraversals.get(i).filecontent.get(0));
                map.put("filename", fileTraversals.get(i).filename);
                items.add(map);
            }
        }
        adapter = new ImgFileListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void clearContent() {
        super.clearContent();
    }

    @Override
    public String getPageName() {
        return "相册列表";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for the request code used in onItemClick are handled; a missing
        // file list leaves this activity open.
        if (requestCode == 60817
                && resultCode == RESULT_OK) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                if (extra.getStringArrayList(EXTRA_FILES) != null) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(EXTRA_PUBLIC_FILES,
                            extra.getStringArrayList(EXTRA_FILES));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // The position indexes fileTraversals directly, which works because items was built in the
        // same order.
        ActivityLauncher.openImageViewer(this, fileTraversals.get(position),
                60817, imageLeft);
    }
}
