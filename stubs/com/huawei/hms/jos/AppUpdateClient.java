/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * The stand-in market has no newer version until publishVersion puts one there.
 */
public class AppUpdateClient {
    private static ApkUpgradeInfo marketVersion;

    public static void publishVersion(ApkUpgradeInfo upgradeInfo) {
        marketVersion = upgradeInfo;
    }

    /**
     * Answers at once from the static published version, while HMS asks the app store online.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        if (marketVersion != null) {
            intent.putExtra("updatesdk_update_info", marketVersion);
        }
        callBack.onUpdateInfo(intent);
    }

    /**
     * A forced update can't be put off: the dialog has no later button and can't be cancelled.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo upgradeInfo, boolean forceUpdate) {
        // Tapping update only closes the dialog here, and nothing is downloaded.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(String.format("新版本 %s 已发布，请更新后继续游戏。", upgradeInfo.getVersion_()))
                .setPositiveButton("立即更新", null)
                .setCancelable(!forceUpdate);
        if (!forceUpdate) {
            builder.setNegativeButton("稍后再说", null);
        }
        builder.show();
    }
}
