/*
 * Hosts the Unity player inside an Android activity, forwarding lifecycle, memory, configuration
 * and input events to UnityPlayer, and lifecycle calls to ReunionSDK. Public methods let the game
 * start the channel SDK, log in and out, buy products, report events and exit; results go back
 * through UnitySendMessage to an object named GlobalObject. InitChannelSDK stores the debug and
 * log modes and starts a chain of privacy, permission and channel-privacy checks. The chain
 * reaches InitSdk either directly or after the storage permission request returns. BuyProduct
 * saves the product id and server id in fields that ReturnIapResult reads later to build the
 * purchase result message.
 */
package com.zaltevel.freakplanet.pookreunion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Date;

public class UnityPlayerActivity extends Activity
{
    /**
     * Requested only when the channel privacy prompt is agreed to for the first time, not when it
     * was agreed earlier.
     */
    private static final String[] SDK_NEED_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String TAG = "FreakPlanet";
    protected UnityPlayer mUnityPlayer;
    /**
     * Marks the permission request made by the init chain. onRequestPermissionsResult uses this
     * code to continue to InitSdk; any other code has its results forwarded to the game.
     */
    private final int SDK_PERMISSION_REQUEST_CODE = 100000;
    /**
     * Both modes stay 0 until InitChannelSDK sets them and are read only when InitSdk builds the
     * ReunionConfig.
     */
    private int mDebugMode = 0;
    private int mLogMode = 0;
    /**
     * Saved by each BuyProduct call and read by ReturnIapResult, so a second purchase started
     * before the first one's callback replaces the values that the first callback reports.
     */
    private String mProductId = null;
    private String mOrder = null;

    /**
     * Hook that returns the Unity command line unchanged; a subclass can override it to rewrite
     * the arguments.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The possibly rewritten arguments are stored back under the same extra before the player
        // is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        ReunionSDK.onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // launch intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy () {
        mUnityPlayer.destroy();
        super.onDestroy();

        ReunionSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReunionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();

        ReunionSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();

        ReunionSDK.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();

        ReunionSDK.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onPause();
        super.onWindowFocusChanged(false);
        super.onStop();
        mUnityPlayer.stop();

        ReunionSDK.onStop(this, PlayerState.LOBBY, null);
    }

    @Override
    protected void onRestart(){
        super.onRestart();

        ReunionSDK.onRestart(this, PlayerState.LOBBY, null);

        super.onResume();
        super.onWindowFocusChanged(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed on as low memory; every other trim level
        // reaches the base class alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to the player; all other keys take normal
        // dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's return value tells the framework whether the key was consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    // ----- APIs for channel extension -----

    protected void UnitySendMessage(String obj, String method, String msg) {
        mUnityPlayer.UnitySendMessage(obj, method, msg);
    }

    /**
     * Must run before the init chain can finish, since InitSdk reads the modes stored here. Both
     * listeners are registered right after the privacy check is started, without waiting for its
     * answer.
     */
    public void InitChannelSDK(int debugMode, int logMode) {
        mDebugMode = debugMode;
        mLogMode = logMode;
        checkPrivacy();
        ReunionSDK.setSwitchAccountListener(new ReunionSwitchAccountListener() {
            @Override
            public void onSwitch(ReunionGameQuitListener reunionGameQuitListener) {
                // The logout runs asynchronously while onQuit below is called at once, so the quit
                // does not wait for the result. A success sends OnLogout with an empty message,
                // and a failure is ignored.
                ReunionSDK.logout(UnityPlayerActivity.this, new ReunionLogoutListener() {
                    @Override
                    public void onFailed(String s) {

                    }

                    @Override
                    public void onSuccess() {
                        UnitySendMessage("GlobalObject", "OnLogout", "");
                    }
                });
                reunionGameQuitListener.onQuit();
            }
        });
        ReunionSDK.setReunionOrderListener(new ReunionOrderListener() {
            @Override
            public void onReplaceOrder(String cpOrderNo, JSONObject data) {
                // optString yields an empty string when the key is missing, so the game may
                // receive an empty order number.
                String info = data.optString("platformOrderNo");
                UnitySendMessage("GlobalObject", "OnPurchaseReplaceOrder", info);
            }
        });
    }

    /**
     * Agreeing now and having agreed before both lead to the permission check; a refusal ends the
     * whole process.
     */
    private void checkPrivacy() {
        ReunionSDK.checkPrivacy(this, new CheckPrivacyListener() {
            @Override
            public void onAgree() {
                checkPermission();
            }

            @Override
            public void onRefuse() {
                System.exit(0);
            }

            @Override
            public void hasAgreed() {
                checkPermission();
            }
        });
    }

    /**
     * Passes on whether the permission was granted before, which decides in openChannelPrivacy
     * whether a system permission request is still needed.
     */
    private void checkPermission() {
        ReunionSDK.checkPermission(this, new ReunionPermissionListener() {
            @Override
            public void onAgree() {
                openChannelPrivacy(false);
            }

            @Override
            public void onRefuse() {
                System.exit(0);
            }

            @Override
            public void hasAgreed() {
                openChannelPrivacy(true);
            }
        });
    }

    private void openChannelPrivacy(final boolean hasAgreed) {
        ReunionSDK.openChannelPrivacy(this, new ReunionPrivacyListener() {
            @Override
            public void onAgree() {
                // When agreed earlier, init runs at once. Otherwise it waits for
                // onRequestPermissionsResult with SDK_PERMISSION_REQUEST_CODE, which calls InitSdk
                // whatever the user chose.
                if (hasAgreed) {
                    InitSdk();
                } else {
                    requestPermissions(UnityPlayerActivity.this, SDK_NEED_PERMISSIONS, SDK_PERMISSION_REQUEST_CODE);
                }
            }

            @Override
            public void onRefuse() {
                System.exit(0);
            }
        });
    }

    /**
     * On API 23 and above, the request code is validated if the activity supports that, and then
     * the system dialog is shown. Below 23, an activity that implements the result callback gets
     * its current grant states posted back. Otherwise the call does nothing.
     */
    @SuppressLint("RestrictedApi")
    public static void requestPermissions(@NonNull final Activity activity,
                                          @NonNull final String[] permissions,
                                          @IntRange(from = 0) final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity)
                        .validateRequestPermissionsRequestCode(requestCode);
            }
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            // Posting to the main looper delays the callback until after this method returns, so
            // it arrives later in the same way as a system result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Holds one PackageManager result per permission, in the same order as the
                    // permissions array.
                    final int[] grantResults = new int[permissions.length];

                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();

                    final int permissionCount = permissions.length;
                    for (int i = 0; i < permissionCount; i++) {
                        grantResults[i] = packageManager.checkPermission(
                                permissions[i], packageName);
                    }

                    ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                            .onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ReunionSDK sees every result before the branch, whatever the request code.
        ReunionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST_CODE) {
            // Init continues even when the storage permissions were denied; the grant results are
            // not checked here.
            InitSdk();
        } else {
            // Builds a comma-separated list of name:result pairs. For example, one permission
            // granted (0) and a second denied (-1) give "a:0,b:-1". An empty array sends an empty
            // message.
            String msg = "";
            for (int i = 0; i < permissions.length; i++) {
                Log.i(TAG, "permission " + permissions[i] + " = " + grantResults[i]);
                if (i > 0) {
                    msg = msg + ",";
                }
                msg = msg + permissions[i] + ":" + grantResults[i];
            }

            UnitySendMessage("GlobalObject", "OnRequestPermissionsResult", msg);
        }
    }

    /**
     * Checks each permission in order and stops at the first one that is not granted.
     */
    public boolean IsPermissionsGranted(String[] permissions) {
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            int result = pm.checkPermission(permissions[i], packageName);
            Log.i(TAG, p + " is " + result);
            // Any value other than PERMISSION_GRANTED counts as not granted. An empty array returns
            // true.
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        Log.i(TAG, "RequestPermissions all granted");
        return true;
    }

    /**
     * Returns true as soon as any permission needs a rationale; an empty array returns false.
     */
    public boolean ShouldShowRequestPermissionRationale(String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            boolean result = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            if (result)
                return true;
        }
        return false;
    }

    public void InitSdk() {
        // The config is built from the stored modes. OnChannelSDKInited is sent as soon as init
        // returns, without waiting on any callback.
        ReunionSDK.init(this, new ReunionConfig.builder().initDebugMode(mDebugMode).initLogMode(mLogMode).build(), 0);
        UnitySendMessage("GlobalObject", "OnChannelSDKInited", "");
    }

    public void DoLogin() {
        ReunionSDK.login(this, new ReunionLoginListener() {

            @Override
            public void onSuccess(JSONObject data)
            {
                // optString gives an empty string when authCode is missing. The same value is sent
                // under both message names.
                String code = data.optString("authCode");
                UnitySendMessage("GlobalObject", "OnLoginExtendDataResult", code);
                UnitySendMessage("GlobalObject", "OnLoginTokenResult", code);
            }

            // A failed login sends nothing to the game.
            @Override
            public void onFailed(int errorCode, String errorMsg)
            {
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                // An addiction limit during login ends the process.
                System.exit(0);
            }
        });
    }

    public void BuyProduct(final String platform, final String productInfo, String productId, final String serverId) {
        // The platform argument is only logged and plays no part in the payment.
        Log.i(TAG, "payment: " + platform + "; product info: " + productInfo);
        // Saved before parsing, so even a malformed productInfo leaves these fields updated for
        // the next result message.
        mProductId = productId;
        mOrder = serverId;

        try {
            // Each getString and getInt throws when its key is missing or of the wrong type. The
            // catch below then swallows the error, so neither the pay call nor any result message
            // happens.
            JSONObject obj = new JSONObject(productInfo);

            String appOrderNo = obj.getString("appOrderNo"); // 游戏订单号
            int amount = obj.getInt("amount");            // 商品价格
            // The product id sent to pay comes from the JSON; the productId argument is used only
            // in the messages sent back to the game.
            String productId2 = obj.getString("productId");      // 商品ID
            String productName = obj.getString("productName");     // 商品名称
            String productType = obj.getString("productType");     // 商品类型
            String productDesc = obj.getString("productDesc");     // 商品描述
            String prePage = obj.getString("prePage");
            String notifyUrl = obj.getString("notifyUrl");       // 支付结果回调地址
            String expandData = obj.getString("expandData");     // 用户透传字段
            int cpUserId = obj.getInt("cpUserId");

            ReunionSDK.pay(this, new ReunionPayListener() {
                @Override
                public void onSuccess() {
                    // Success and a still-pending payment are both reported to the game as
                    // success.
                    ReturnIapResult(true, "9000");
                }

                @Override
                public void onDealing() {
                    ReturnIapResult(true, "9000");
                }

                @Override
                public void onError(String s) {
                    Log.i(TAG, s);
                    ReturnIapResult(false, "-1");
                }

                @Override
                public void onCancel() {
                    ReturnIapResult(false, "6001");
                }

                @Override
                public void onAddictLimit(AddictLimitType addictLimitType) {
                    ReturnIapResult(false, "70000");
                }
            }, appOrderNo, amount, productId2, productName, productType, productDesc, prePage, null, notifyUrl, "", expandData, 1, cpUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A success sends "productId;serverId". A failure puts the code first; a cancel with product
     * p1 and server s2 sends "6001;p1;s2". Fields that are null are formatted as the text null.
     */
    private void ReturnIapResult(boolean isSucceed, String resultCode) {
        if (isSucceed) {
            String info = String.format("%s;%s", mProductId, mOrder);
            UnitySendMessage("GlobalObject", "OnPurchaseSucceed", info);
        } else {
            String info = String.format("%s;%s;%s", resultCode, mProductId, mOrder);
            UnitySendMessage("GlobalObject", "OnPurchaseFailed", info);
        }
    }

    /**
     * The logout call runs on a new background thread. A success sends "success", unlike the
     * account-switch path, which sends an empty message. A failure is ignored.
     */
    public void DoLogout() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                ReunionSDK.logout(UnityPlayerActivity.this, new ReunionLogoutListener() {
                    @Override
                    public void onFailed(String s) {

                    }

                    @Override
                    public void onSuccess() {
                        UnitySendMessage("GlobalObject", "OnLogout", "success");
                    }
                }, 1);
            }
        })).start();
    }

    public void DoExit() {
        ReunionSDK.exitGame(this, new ReunionExitGameListener() {
            @Override
            public void onConfirm() {
                // The process kill is scheduled 500 ms ahead, and the exit report below is called
                // before the delay runs out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 500);

                // 上报退出游戏事件
                ReunionSDK.reportEventAppExit(System.currentTimeMillis(), null);
            }

            // Cancelling the exit dialog leaves the game running and sends nothing.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Dispatches on the numeric type. productInfo is parsed first for every type, so even types
     * that ignore it (1, 2, 3, 6, 10) need valid JSON, or the exception is caught and nothing is
     * reported.
     */
    public void ReportEvent(int type, String productInfo) {
        Log.i(TAG, "type: " + type + "; product info: " + productInfo);

        try {
            JSONObject obj = new JSONObject(productInfo);

            if (type == 1) {
                // nothing is reported for this type
            } else if (type == 6) {
                ReunionSDK.reportEventAppExit(new Date().getTime(), null);
            } else if (type == 7) {
                // currentTime is multiplied by 1000L to give a long, and amount is multiplied by
                // 100 as an int, so an amount of 6 is reported as 600.
                ReunionSDK.reportEventInfullSuccess(obj.getString("orderNo"), obj.getInt("currentTime") * 1000L,
                        obj.getString("productId"), obj.getString("productName"), obj.getInt("amount") * 100, null, null, true);
            } else if (type == 5) {
                // userId must be an int here, while the role report below reads the same key as a
                // string.
                ReunionSDK.reportEventLogin(obj.getInt("userId"), new Date().getTime(), null);
            } else if (type == 4) {
                ReunionSDK.reportEventRegister(obj.getInt("userId"), new Date().getTime(), null);
            } else if (type == 9) {
                ReunionGameRoleListener roleListener = new ReunionGameRoleListener() {
                    @Override
                    public void onFailed(String s) {
                    }

                    @Override
                    public void onSuccess() {

                    }
                };
                String sendType = obj.getString("sendType");
                // A sendType other than the three listed leaves roleEvent null, and it is still
                // passed to reportGameRoleInfo.
                RoleEvent roleEvent = null;
                if (sendType.equals("login")) {
                    roleEvent = RoleEvent.LOGIN;
                } else if (sendType.equals("createRole")) {
                    roleEvent = RoleEvent.CREATE_ROLE;
                } else if (sendType.equals("logout")) {
                    roleEvent = RoleEvent.LOGOUT;
                }

                // roleCreateTime is multiplied by 1000L like the other times; the other numeric
                // arguments are fixed at 0 and the optional ones are null.
                ReunionSDK.reportGameRoleInfo(this, roleListener, roleEvent,
                        obj.getString("userId"), obj.getString("roleName"), 0, null, null,
                        null, obj.getInt("roleCreateTime") * 1000L, 0, 0);
            } else if (type == 2) {
                ReunionSDK.reportGameStart(this, new Date().getTime(), null);
            } else if (type == 3) {
                ReunionSDK.reportGameEnd(this, new Date().getTime(), null);
            } else if (type == 8) {
                JSONObject properties = new JSONObject();
                // Every time field is multiplied by 1000L, while the coin, diamond and pay totals
                // go in unchanged. current_level is always the string "0" and is not read from the
                // input.
                properties.put("register_time", obj.getInt("register_time") * 1000L);
                properties.put("current_level", "0");
                properties.put("current_coin", obj.getInt("current_coin"));
                properties.put("current_diamond", obj.getInt("current_diamond"));
                properties.put("first_pay_time", obj.getInt("first_pay_time") * 1000L);
                properties.put("last_pay_time", obj.getInt("last_pay_time") * 1000L);
                properties.put("total_pay_amount", obj.getInt("total_pay_amount"));
                ReunionSDK.reportEventUserSet(properties, new Date().getTime());
            } else if (type == 10) {
                // nothing is reported for this type
            } else if (type == 99) {
                // The whole parsed object, including eventName itself, is passed on as the event
                // properties.
                String eventName = obj.getString("eventName");
                ReunionSDK.reportEventCustom(eventName, new Date().getTime(), obj);
            } else {
                // Unknown types are only logged; no report is made.
                Log.i(TAG, "unrecognized type = " + type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns ReunionSDK's channel id unchanged.
     */
    public int getChannelId() {
        return ReunionSDK.getChannelId();
    }

    /**
     * Returns the privacy config converted to its string form.
     */
    public String getPrivacyConfig() {
        return ReunionSDK.getPrivacyConfig().toString();
    }
}
