/*
 * Robolectric tests that drive UnityPlayerActivity the way the game does and read the results
 * through GameTestBase helpers for logs, sent events, Unity messages and dialogs. They cover the
 * init config and the float window, permission requests before the channel starts, and update
 * dialogs. They also cover lifecycle forwarding, the channel id and privacy config read from
 * settings, the exit dialog, and the permission helpers. Where the result arrives later, the test
 * waits on a condition instead of asserting at once.
 */
package com.zaltevel.freakplanet.pookreunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.config.ServerMode;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.view.dialog.ExitGameDialog;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class GameTest extends GameTestBase {

    @Test
    public void initStartsTheChannelAndTheFloatWindowFollowsTheScreen() {
        UnityPlayerActivity activity = startGame();
        // startGame leaves the SDK in test server mode with logging on.
        assertEquals(ServerMode.TEST, SDKConfig.getServerMode());
        assertTrue(SDKConfig.isLogMode());
        assertTrue(BuoyClient.isFloatWindowShown());
        assertTrue(logs(ReunionLog.TAG).contains("[channelSdk->setLoginCpUserId-0]"));
        waitFor(() -> eventNames().contains("ChannelSdkInitSuccess"));

        // The float window hides on pause and shows again on resume.
        activity.onPause();
        assertFalse(BuoyClient.isFloatWindowShown());
        activity.onResume();
        assertTrue(BuoyClient.isFloatWindowShown());

        activity.InitChannelSDK(0, 0);
        // Calling InitChannelSDK(0, 0) again switches the config to production mode with logging
        // off, and the test waits for that.
        waitFor(() -> SDKConfig.getServerMode() == ServerMode.PROD && !SDKConfig.isLogMode());
    }

    @Test
    public void initAsksForMissingPermissionsThenStartsTheChannel() {
        // Consent is stored first, so this test only has to answer the permission requests.
        ReunionPrefs.put(PrivacyDialog.PRIVACY_AGREED_KEY, 1);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.InitChannelSDK(1, 1);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Each request is answered with its own latest request code, and the channel counts as
        // started only after both answers.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE, granted);
        // then the activity's own request, after the channel's privacy
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE, granted);
        waitFor(() -> unity().contains("GlobalObject.OnChannelSDKInited()"));
    }

    @Test
    public void aNewerVersionInTheMarketShowsTheUpdateDialog() {
        // Upgrade info with the second argument 1 gives a dialog that can't be cancelled, while 0
        // later gives a cancelable one.
        AppUpdateClient.publishVersion(new ApkUpgradeInfo("2.0.0", 1));
        try {
            UnityPlayerActivity activity = startGame();
            AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(forced.isShowing());
            assertFalse(shadowOf(forced).isCancelable());

            AppUpdateClient.publishVersion(new ApkUpgradeInfo("2.0.1", 0));
            activity.InitSdk();
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        } finally {
            // Cleared in finally so that later tests start with no published update.
            AppUpdateClient.publishVersion(null);
        }
    }

    @Test
    public void lifecycleReachesTheChannelAdapter() {
        // Log mode is set before the activity is built, because the lifecycle steps are checked
        // through their log lines.
        SDKConfig.setReunionConfig(new ReunionConfig.builder().initLogMode(1).build());
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller.pause().stop().restart().destroy();
        controller.get().onActivityResult(42, 0, null);
        List<String> logs = logs(ReunionLog.TAG);
        for (String step : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(step, logs.contains("[channelSdk->" + step + "]"));
        }
        // An unrecognised request code still reaches the adapter and is logged with both codes.
        assertTrue(logs.contains("[channelSdk->onActivityResult unknown result, requestCode-42, resultCode-0]"));
    }

    @Test
    public void channelIdAndPrivacyConfigComeFromTheSettings() throws Exception {
        UnityPlayerActivity activity = startGame();
        // The channel id and both links come from the test settings, and isAgreed reads true after
        // startGame.
        assertEquals(17, activity.getChannelId());
        JSONObject config = new JSONObject(activity.getPrivacyConfig());
        assertEquals("http://127.0.0.1:18650/user-agreement", config.getString("userAgreementUrl"));
        assertEquals("http://127.0.0.1:18650/privacy-policy", config.getString("privacyPolicyUrl"));
        assertTrue(config.getBoolean("isAgreed"));
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        UnityPlayerActivity activity = startGame();
        activity.DoExit();
        Dialog exit = latestDialog();
        assertTrue(exit instanceof ExitGameDialog);
        // Cancel closes the dialog and sends no AppExit; confirm closes it and AppExit follows
        // later, hence the wait.
        click(exit, "rn_eg_tv_cancel");
        assertFalse(exit.isShowing());
        assertFalse(eventNames().contains("AppExit"));

        activity.DoExit();
        Dialog again = latestDialog();
        click(again, "rn_eg_tv_confirm");
        assertFalse(again.isShowing());
        waitFor(() -> eventNames().contains("AppExit"));
    }

    @Test
    public void permissionHelpersAnswerForTheGame() {
        UnityPlayerActivity activity = startGame();
        String camera = "android.permission.CAMERA";
        // One missing permission makes the answer false, and an empty array gives true.
        assertFalse(activity.IsPermissionsGranted(new String[]{STORAGE[0], camera}));
        assertTrue(activity.IsPermissionsGranted(new String[0]));

        assertFalse(activity.ShouldShowRequestPermissionRationale(new String[]{camera}));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        // The answer is true once any listed permission needs a rationale.
        assertTrue(activity.ShouldShowRequestPermissionRationale(new String[]{STORAGE[0], camera}));

        activity.onRequestPermissionsResult(7, new String[]{camera, STORAGE[0]}, new int[]{0, -1});
        // Results reach the game as name:code pairs joined by commas, in request order, with -1
        // for a denial.
        assertEquals("android.permission.CAMERA:0,android.permission.WRITE_EXTERNAL_STORAGE:-1", last("OnRequestPermissionsResult"));
    }
}
