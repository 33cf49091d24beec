/*
 * Lists finished downloads, each row showing the icon, the name with its channel, the size in
 * megabytes, the version read from the saved package and an install button. The delete action
 * first asks for confirmation in a dialog. It then removes the entry from the adapter list,
 * deletes its record from the download history store and deletes the file on disk. Tapping the
 * icon opens the game detail screen unless the platform matches one fixed label.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.DeleteNoticeDialog;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.download.DownloadProgressButton;

import java.io.File;
import java.util.ArrayList;

public class DownloadCompleteAdapter extends BaseBeanRecyclerAdapter<DownloadGameInfoBean> {

    public DownloadCompleteAdapter(Context mContext, ArrayList<DownloadGameInfoBean> list) {
        super(mContext, list);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, DownloadGameInfoBean bean) {
        bindItem(holder, style, position, bean);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int style, int position, final DownloadGameInfoBean downloadInfo) {
        DownloadCompleteViewHolder viewHolder = (DownloadCompleteViewHolder) holder;
        // endPos is treated as a byte count and turned into megabytes before
        // CommonHelper.doubleDeal handles it. For example, 52428800 / 1024 / 1024 gives 50.0
        // before that call. Multiplying by 1.0 first makes the division floating point, so 1572864
        // gives 1.5 instead of 1.
        double size = CommonHelper.doubleDeal(downloadInfo.getEndPos() * 1.0 / 1024 / 1024);
        ImageLoader.loadUrlImageSimple(mContext, downloadInfo.getGameIconUrl(),
                viewHolder.icon, ImageLoader.getCornerPlaceholder());
        viewHolder.nameText.setText(downloadInfo.getGameName() + "-" + downloadInfo.channelName);
        viewHolder.sizeText.setText(size + "M");
        // The install button gets a channel bean converted from this download record, plus a fixed
        // source label.
        viewHolder.installButton.setSingleChannel(DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(downloadInfo),"已下载游戏");
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DeleteNoticeDialog(DownloadCompleteAdapter.this.mContext,
                        "您确定要删除该记录及文件吗？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The entry leaves the shared mBeans list and the list is redrawn before
                        // the stored record is deleted, so the row disappears even if a later step
                        // throws.
                        mBeans.remove(downloadInfo);
                        notifyDataSetChanged();
                        // The history record is deleted by the game's unique value, not by its
                        // list position.
                        DownloadHistoryDao.deleteDownload(downloadInfo.getGameUnique());
                        ToastHelper.showShort(mContext, "删除成功");
                        // A null save path makes the File constructor throw NullPointerException,
                        // which this catch absorbs. File.delete reports failure only through its
                        // boolean result, which is not checked.
                        try {
                            File file = new File(downloadInfo.getSavePath());
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        });
        // The version is read from the file at the saved path each time the row binds.
        viewHolder.versionText.setText("版本 : " + CommonHelper.getPackageVersion(mContext, downloadInfo.getSavePath()));
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on gamePlatform, so it has to be non-null when the icon is
                // tapped. Rows whose platform equals the fixed label ignore the tap.
                if (!downloadInfo.gamePlatform.equals("公会游戏")) {
                    ActivityLauncher.openGameDetail(mContext, null, downloadInfo.gameId);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new DownloadCompleteViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.layout_download_complete_item, parent,false));
    }
    
    

    /**
     * Holds the row's child views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    private class DownloadCompleteViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView sizeText;
        TextView versionText;
        DownloadProgressButton installButton;
        View divider;
        TextView deleteText;

        public DownloadCompleteViewHolder(View itemView) {
            super(itemView);
            icon = itemView
                    .findViewById(R.id.layotu_download_complete_game_icon);
            nameText = itemView
                    .findViewById(R.id.layotu_download_complete_game_name);
            sizeText = itemView
                    .findViewById(R.id.layotu_download_complete_size);
            versionText = itemView
                    .findViewById(R.id.layotu_download_complete_version);
            installButton = itemView
                    .findViewById(R.id.layotu_download_complete_btn_install);
            divider = itemView
                    .findViewById(R.id.layotu_download_complete_btn_line);
            deleteText = itemView
                    .findViewById(R.id.layotu_download_complete_btn_delete);
        }
    }
}
