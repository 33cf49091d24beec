/*
 * Asks whether to keep downloading over mobile data, for a list of games passed in the launching
 * intent under EXTRA_GAMES. Confirming queues one download task per game with DownloadManager, and
 * any dismissal of the dialog finishes the activity. While open, the activity listens to
 * NetworkObserver. The listener is added in onCreate and removed in onDestroy, and a connected
 * Wi-Fi report closes both the dialog and the activity.
 */
package com.sysavik.speed.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.NoticeCheckboxDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.NetworkObserver;

import java.util.List;

/**
 * 移动网络下询问是否继续下载的对话框页面
 *
 */

public class DialogActivity extends Activity implements
    NetworkObserver.NetworkListener
{
    public static final String EXTRA_GAMES = "dialog_games";
    private List<DownloadGameInfoBean> downloadGames;
    private NoticeCheckboxDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked, and the list is only read when the confirm button is pressed.
        this.downloadGames = (List<DownloadGameInfoBean>) getIntent().getSerializableExtra(EXTRA_GAMES);
        // The checkbox listener has an empty body, so the checkbox state has no effect on what
        // this screen does.
        confirmDialog = new NoticeCheckboxDialog(this, false, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        }) {
            @Override
            protected void onClickConfirmBtn() {
                super.onClickConfirmBtn();
                // Each game is converted to a DownloadGameNeedChannelBean and queued on the
                // application handler, with a fixed label for this screen as the last argument.
                for (int i = 0; i < downloadGames.size(); i++) {
                    DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication
                            .getHandler(), DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(downloadGames.get(i)), "切换的移动网络界面");
                }
            }
        };
        confirmDialog.show();
        confirmDialog.setConfirmText("继续下载");
        confirmDialog.setCancelText("取消下载");
        // Whatever dismisses the dialog also finishes the activity, so the activity never stays
        // open without its dialog.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogActivity.this.finish();
            }
        });
        NetworkObserver.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkObserver.getInstance().removeListener(this);
    }

    @Override
    public void onNetChange(boolean netWorkState, boolean isWifi) {
        // Only a connected Wi-Fi state counts; losing the network or moving to another mobile
        // network keeps the dialog. No download is queued on this path, so the user's pending
        // choice is dropped.
        if (netWorkState && isWifi) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                finish();
            }
        }
    }
}
