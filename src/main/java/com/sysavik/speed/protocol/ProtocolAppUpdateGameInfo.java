/*
 * Looks up server-side game info for a set of packages via Games/getGameByPackage and compares
 * each result with what is installed locally. Each returned item becomes an AppLatestInfo,
 * enriched with the local version code and name, an update flag and a plugin flag, and is
 * collected in mLocalGameLatestInfos. After a full parse, an optional OnDataListener receives that
 * same list before the method returns true.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.SignatureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 更新游戏详情
 */
public class ProtocolAppUpdateGameInfo extends ProtocolBaseSign {
    private JSONArray packages;
    /**
     * Held separately because parsing needs a Context to query installed version codes, version
     * names and signatures.
     */
    private Context context2;
    private long timestamp;

    public List<AppLatestInfo> mLocalGameLatestInfos = new ArrayList<>();

    public ProtocolAppUpdateGameInfo(Context context, JSONArray packages, long timestamp, final ResponseListener listener) {
        super(context, listener);
        this.context2 = context;
        this.packages = packages;
        this.timestamp = timestamp;
    }


    public interface OnDataListener {
        void onDataLoaded(List<AppLatestInfo> mLocalGameLatestInfos);
    }

    private OnDataListener dataListener;

    @Override
    protected String getApiModule() {
        return "Games";
    }

    @Override
    protected String getApiMethod() {
        return "getGameByPackage";
    }

    /**
     * package is sent only when packages is non-null, as the array's JSON text. timestamp is sent
     * only when it is positive, so 0 or a negative value leaves it out.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();

        if (packages != null) {
            map.put("package", packages.toString());
        }

        if (timestamp > 0) {
            map.put("timestamp", String.valueOf(timestamp));
        }

        return map;
    }

    @Override
    protected boolean parseSuccessData(String jsonString) {
        boolean result = false;
        try {
            // Cleared first so the list reflects only this response. An exception inside the loop
            // returns false, and the items added before it remain in the list.
            mLocalGameLatestInfos.clear();

            JSONArray mGameItems = new JSONArray(jsonString);
            for (int i = 0; i < mGameItems.length(); i++) {
                AppLatestInfo appInfo = new AppLatestInfo(mGameItems.optJSONObject(i));
                appInfo.oldVersionCode = (CommonHelper.getVersionCodeByPackage(context2, appInfo.downloadDiliverGames.get(0).pkgName));
                appInfo.oldVersionName = CommonHelper.getVersionName(context2, appInfo.downloadDiliverGames.get(0).pkgName);
                // canUpdate is 1 only when isAcceleration is 2, the local code is not -1, and the
                // local code is below the server's versionCode. For example, local 5 with server 7
                // gives 1, a local -1 gives 0, and any other isAcceleration gives 0.
                appInfo.canUpdate = appInfo.downloadDiliverGames.get(0).isAcceleration == 2
                        ? appInfo.oldVersionCode == -1 ? 0 : appInfo.oldVersionCode < appInfo.downloadDiliverGames.get(0).versionCode ? 1 : 0
                        : 0;
                // canPlugin is the inverse of SignatureUtils.isNoNeedSpeed, checked for the first
                // entry's package name and isAcceleration.
                appInfo.canPlugin = !SignatureUtils.isNoNeedSpeed(context2, appInfo.downloadDiliverGames.get(0).pkgName, appInfo.downloadDiliverGames.get(0).isAcceleration);

                mLocalGameLatestInfos.add(appInfo);
            }

            // The listener receives the field's own list object, not a copy.
            if (dataListener != null) {
                dataListener.onDataLoaded(mLocalGameLatestInfos);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setOnDataListener(OnDataListener listener) {
        dataListener = listener;
    }
}
