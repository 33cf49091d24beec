/*
 * Opens the customer service link. It shows a loading dialog, fetches the URL from the server
 * through ProtocolGetCustomerServser, caches it in a static field, and launches an Intent with
 * that URI. Later calls reuse the cached URL without a request. The single static dialog is
 * dismissed in openUrl or on each failure path.
 */
package com.sysavik.speed.utils.customerservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.dialog.LoadingDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetCustomerServser;
import com.sysavik.speed.utils.ToastHelper;

import org.json.JSONObject;

public class CustomerServiceHelper {

    /**
     * This is null until the first successful response; after that it stays cached in the static
     * field.
     */
    private static String serviceUrl;
    /**
     * There is one shared dialog; showDialog does nothing while one exists, so repeated taps do
     * not stack dialogs.
     */
    private static LoadingDialog dialog;

    public static void openCustomerService(final Context context) {
        showDialog(context, "打开中...");
        if (TextUtils.isEmpty(serviceUrl)) {
            requestServiceUrl(context);
        } else {
            openUrl(context, serviceUrl);
        }
    }

    private static void requestServiceUrl(final Context context) {
        ProtocolBaseSign.ResponseListener listener = new ProtocolBaseSign.ResponseListener() {

            @Override
            public void onFailure(int requestCode, String msg) {
                dismissDialog();
                ToastHelper.showShort(context, "打开失败");
            }

            @Override
            public void onSuccess(int requestCode, String msg, String jsonStr) {
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    ServerBean bean = new ServerBean(object);
                    // The URL is cached before it is opened, so it is kept even if no app can
                    // handle it.
                    serviceUrl = bean.targetUrl;
                    openUrl(context, serviceUrl);
                } catch (Exception e) {
                    dismissDialog();
                    ToastHelper.showShort(context, "打开失败");
                    e.printStackTrace();
                }
            }
        };
        ProtocolGetCustomerServser pgcs = new ProtocolGetCustomerServser(
                context, null, listener);
        pgcs.postRequest();
    }

    /**
     * The Intent carries only data and no action. It returns false when startActivity throws,
     * after showing a toast.
     */
    private static boolean openUrl(Context context, String url) {
        boolean success = true;
        dismissDialog();
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            success = false;
            ToastHelper.showShort(context, "未安装手Q或安装的版本不支持");
        }
        return success;
    }

    private static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            dialog = null;
        }
    }

    private static void showDialog(Context context, String msg) {
        if (dialog == null) {
            dialog = LoadingDialog.create(context, msg);
            dialog.show();
        }
    }
}
