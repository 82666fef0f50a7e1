/*
 * Static entry the game calls for each channel step: privacy and permission checks, init, login
 * and logout, pay, Android activity callbacks and event reports. Most methods pass straight to one
 * of the three adapters from a single factory, while login and pay put a platform-server call
 * through HttpHelper between the channel's answer and the game's listener. Listeners live in
 * static fields, so each flow reports to the latest listener set for it. A second login before the
 * first answers sends both answers to the newer listener. init should come before login and pay,
 * since it sets the server mode and the adapter's cp user id.
 */
package com.lanrelor.reunion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.Toast;

import com.lanrelor.reunion.apiadapter.IAdapterFactory;
import com.lanrelor.reunion.apiadapter.IPayAdapter;
import com.lanrelor.reunion.apiadapter.huawei.AdapterFactory;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.helper.HttpHelper;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.PayHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.ChannelInitListener;
import com.lanrelor.reunion.core.listener.ChannelLoginListener;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: each call goes to the channel's adapters, and logins, orders and
 * events go to the platform server.
 */
public class ReunionSDK {
    /**
     * Both must be granted for checkPermission to report hasAgreed; if either is missing, the
     * whole array is requested again.
     */
    private static final String[] SDK_NEED_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Tags the request so onRequestPermissionsResult can ignore results for the game's own
     * permission requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 10001;

    /**
     * Created once when the class loads; every adtActivity, adtPay and adtUser call goes through
     * this one instance.
     */
    private static final IAdapterFactory adapterFactory = new AdapterFactory();
    /**
     * Set by init and used only as the toast context when channel init fails; null until init
     * runs.
     */
    private static Activity gameActivity;
    /**
     * Null until enableChannelSdkInitListen runs, so getChannelInitListener returns null before
     * that.
     */
    private static ChannelInitListener channelInitListener;
    /**
     * Held only between a permission request and its result; cleared when the result arrives, so a
     * later result with the same code is ignored.
     */
    private static ReunionPermissionListener permissionListener;
    /**
     * Overwritten by each login call and null before the first one; channelLoginListener reports
     * to whichever listener is here when the answer arrives.
     */
    private static ReunionLoginListener loginListener;
    private static ReunionSwitchAccountListener switchAccountListener;
    private static ReunionOrderListener reunionOrderListener;

    /**
     * The one listener the channel's login reports to: a channel login is turned into a platform
     * login, whose answer goes to the game's latest login listener.
     */
    private static final ChannelLoginListener channelLoginListener = new ChannelLoginListener() {
        @Override
        public void onSuccess(int channelId, String data) {
            JSONObject request = new JSONObject();
            try {
                request.put("channelId", channelId);
                // If data is not a JSON object, the exception is logged and the request still goes
                // out, carrying only channelId.
                request.put("data", new JSONObject(data));
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            // The platform server turns the channel's login data into a platform account;
            // HttpHelper delivers either answer on the main thread.
            HttpHelper.post("/login", request, new HttpHelper.Callback() {
                @Override
                public void onSuccess(JSONObject answer) {
                    ReunionLog.debug(String.format("[reunion->login success, userId-%s]", answer.optString("userId")));
                    // The auth info is stored before the game's listener hears of the login.
                    UserAuthHelper.saveUserAuthInfo(answer);
                    loginListener.onSuccess(answer);
                }

                @Override
                public void onFailed(String errorMsg) {
                    ReunionLog.error(String.format("[reunion->login fail, msg-%s]", errorMsg));
                    // Server and network failures have no code of their own, so they reach the
                    // game as -1; channel failures below keep the channel's code.
                    loginListener.onFailed(-1, errorMsg);
                }
            });
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            loginListener.onFailed(errorCode, errorMsg);
        }

        @Override
        public void onAddictLimit(AddictLimitType addictLimitType) {
            loginListener.onAddictLimit(addictLimitType);
        }
    };

    public static void onApplicationInit(Application application) {
        adapterFactory.adtActivity().onApplicationInit(application);
    }

    public static void onSplashInit(Activity activity, ReunionCommonListener listener) {
        adapterFactory.adtActivity().onSplashInit(activity, listener);
    }

    /**
     * Only a stored value of exactly 1 counts as agreed; a missing key reads as 0.
     */
    private static boolean isPrivacyAgreed() {
        return ReunionPrefs.getInt(PrivacyDialog.PRIVACY_AGREED_KEY, 0) == 1;
    }

    /**
     * hasAgreed when the user agreed before; otherwise the channel's privacy dialog asks.
     */
    public static void checkPrivacy(Activity activity, CheckPrivacyListener listener) {
        if (isPrivacyAgreed()) {
            listener.hasAgreed();
        } else {
            adapterFactory.adtUser().privacy(activity, listener);
        }
    }

    /**
     * hasAgreed when the storage permissions are held; otherwise they are requested and the
     * activity hands the result to onRequestPermissionsResult.
     */
    public static void checkPermission(Activity activity, ReunionPermissionListener listener) {
        for (String permission : SDK_NEED_PERMISSIONS) {
            // Checks this app's own process; the first permission found missing ends the loop and
            // starts a request.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                permissionListener = listener;
                // The request is asynchronous: the answer comes through the activity's
                // onRequestPermissionsResult, which must hand it to this class's method of the
                // same name.
                activity.requestPermissions(SDK_NEED_PERMISSIONS, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // Reached only when every permission is already granted, so no system dialog is shown.
        listener.hasAgreed();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no pending request, are left to the game.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        ReunionPermissionListener listener = permissionListener;
        // Cleared before the callback runs, so a listener that calls checkPermission again can
        // register a new pending request.
        permissionListener = null;
        // An empty result array, as when the request is cancelled, counts as refused; otherwise
        // every entry must be granted. Example: {GRANTED, DENIED} gives false and onRefuse.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        ReunionLog.i(String.format("[reunion->onRequestPermissionsResult granted-%s]", granted));
        if (granted) {
            listener.onAgree();
        } else {
            listener.onRefuse();
        }
    }

    public static void openChannelPrivacy(Activity activity, ReunionPrivacyListener listener) {
        adapterFactory.adtActivity().onPrivacyInit(activity, listener);
    }

    public static void init(Activity activity, ReunionConfig config, int cpUserId) {
        gameActivity = activity;
        // Sets server and log mode before the log line below, so it prints the mode now in use.
        SDKConfig.setReunionConfig(config);
        ReunionLog.i(String.format("[reunion->init, channelId-%s, serverMode-%s]", getChannelId(), SDKConfig.getServerMode()));
        // The user adapter keeps this id for its later login; pay sends its own cpUserId inside
        // the order.
        adapterFactory.adtUser().setLoginCpUserId(cpUserId);
        adapterFactory.adtActivity().onActivityInit(activity);
    }

    public static void enableChannelSdkInitListen() {
        channelInitListener = new ChannelInitListener() {
            @Override
            public void onSuccess() {
                ReunionLog.i("[reunion->channel sdk init success]");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ReunionLog.error(String.format("[reunion->channel sdk init fail, code-%s, msg-%s]", errorCode, errorMsg));
                // Shows the channel's error message to the player in a long toast, on the activity
                // saved by init.
                Toast.makeText(gameActivity, String.format("渠道SDK初始化失败，%s", errorMsg), Toast.LENGTH_LONG).show();
            }
        };
    }

    public static ChannelInitListener getChannelInitListener() {
        return channelInitListener;
    }

    public static void login(Activity activity, ReunionLoginListener listener) {
        // Stored before the channel login starts, because the channel may answer at once.
        loginListener = listener;
        adapterFactory.adtUser().login(activity, channelLoginListener);
    }

    public static void logout(Activity activity, ReunionLogoutListener listener) {
        // Uses flag 1 when the game gives none; the flag goes to the channel adapter unchanged.
        logout(activity, listener, 1);
    }

    public static void logout(Activity activity, final ReunionLogoutListener listener, int signOutFlag) {
        adapterFactory.adtUser().logout(activity, new ReunionLogoutListener() {
            @Override
            public void onSuccess() {
                // The auth info is cleared only when the channel confirms logout; on failure it is
                // kept.
                UserAuthHelper.clearUserAuthInfo();
                listener.onSuccess();
            }

            @Override
            public void onFailed(String errorMsg) {
                listener.onFailed(errorMsg);
            }
        }, signOutFlag);
    }

    public static void exitGame(Activity activity, ReunionExitGameListener listener) {
        adapterFactory.adtUser().exitGame(activity, listener);
    }

    /**
     * The channel's pay page picks the pay type, the platform server creates the order with it,
     * and the channel pays for the product that the order names.
     */
    public static void pay(final Activity activity, final ReunionPayListener listener, String appOrderNo, int amount,
                           String productId, String productName, String productType, String productDesc,
                           String prePage, String serverId, String notifyUrl, String roleId, String expandData,
                           int productCount, int cpUserId) {
        // Registered before any channel or server step starts.
        PayHelper.setPayListener(listener);
        final JSONObject order = new JSONObject();
        try {
            order.put("appOrderNo", appOrderNo);
            order.put("amount", amount);
            order.put("productId", productId);
            order.put("productName", productName);
            order.put("productType", productType);
            order.put("productDesc", productDesc);
            order.put("prePage", prePage);
            order.put("serverId", serverId);
            order.put("notifyUrl", notifyUrl);
            order.put("roleId", roleId);
            order.put("expandData", expandData);
            order.put("productCount", productCount);
            order.put("cpUserId", cpUserId);
            // The channel id comes from the manifest meta-data, not from the caller.
            order.put("channelId", getChannelId());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        // OrderInfo wraps this same object, so the payType added later is also in the order it
        // holds.
        final OrderInfo orderInfo = new OrderInfo(order);
        final IPayAdapter payAdapter = adapterFactory.adtPay();
        // Only onConfirm leads on: the server order is created after the user picks a pay type.
        payAdapter.openPayPage(activity, orderInfo, new ChannelSelectPayListener() {
            @Override
            public void onConfirm(JSONObject payType) {
                try {
                    order.put("payType", payType);
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
                HttpHelper.post("/order", order, new HttpHelper.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // optString gives an empty string if the server sends no platformOrderNo;
                        // product stays null if it sends none.
                        orderInfo.setPlatformOrderNo(data.optString("platformOrderNo"));
                        orderInfo.setProduct(data.optJSONObject("product"));
                        // The channel pays with the same listener the game passed, which PayHelper
                        // also holds.
                        payAdapter.pay(activity, orderInfo, listener);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ReunionLog.error(String.format("[reunion->create order fail, msg-%s]", errorMsg));
                        // When order creation fails, the game hears onError and the channel's pay
                        // step never starts.
                        listener.onError(errorMsg);
                    }
                });
            }
        });
    }

    public static void onCreate(Activity activity) {
        adapterFactory.adtActivity().onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        adapterFactory.adtActivity().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        adapterFactory.adtActivity().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onPause(Activity activity) {
        adapterFactory.adtActivity().onPause(activity);
    }

    public static void onResume(Activity activity) {
        adapterFactory.adtActivity().onResume(activity);
    }

    public static void onStart(Activity activity) {
        adapterFactory.adtActivity().onStart(activity);
    }

    public static void onStop(Activity activity, PlayerState playerState, JSONObject extend) {
        adapterFactory.adtActivity().onStop(activity, playerState, extend);
    }

    public static void onRestart(Activity activity, PlayerState playerState, JSONObject extend) {
        adapterFactory.adtActivity().onRestart(activity, playerState, extend);
    }

    public static void setSwitchAccountListener(ReunionSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public static ReunionSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public static void setReunionOrderListener(ReunionOrderListener listener) {
        reunionOrderListener = listener;
    }

    public static ReunionOrderListener getReunionOrderListener() {
        return reunionOrderListener;
    }

    public static int getChannelId() {
        return SDKConfig.getChannelId();
    }

    /**
     * Bundle returns null for a missing URL, and JSONObject.put with null drops that key, so the
     * game may see only isAgreed.
     */
    public static JSONObject getPrivacyConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("userAgreementUrl", SDKConfig.getUserAgreementUrl());
            config.put("privacyPolicyUrl", SDKConfig.getPrivacyPolicyUrl());
            config.put("isAgreed", isPrivacyAgreed());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return config;
    }

    /**
     * The event's properties: the game's extend object (or a new one) with the given key-value
     * pairs added.
     */
    private static JSONObject eventProperties(JSONObject extend, Object... keyValues) {
        // The game's extend object is changed in place, not copied, so it ends up holding the
        // added keys.
        JSONObject properties = extend == null ? new JSONObject() : extend;
        try {
            // keyValues must alternate String keys and values. Example: ("userId", 7) adds
            // "userId":7 to the properties.
            for (int i = 0; i < keyValues.length; i += 2) {
                properties.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return properties;
    }

    public static void reportEventAppExit(long exitTime, JSONObject extend) {
        OrionHelper.reportEvent("AppExit", exitTime, extend);
    }

    public static void reportEventInfullSuccess(String orderNo, long payTime, String productId, String productName,
                                                int amount, String currency, JSONObject extend, boolean isFirstPay) {
        // These keys are written after the game's own, so a game key such as amount is
        // overwritten.
        OrionHelper.reportEvent("InfullSuccess", payTime, eventProperties(extend, "orderNo", orderNo,
                "productId", productId, "productName", productName, "amount", amount, "currency", currency,
                "isFirstPay", isFirstPay));
    }

    public static void reportEventLogin(int userId, long loginTime, JSONObject extend) {
        OrionHelper.reportEvent("Login", loginTime, eventProperties(extend, "userId", userId));
    }

    public static void reportEventRegister(int userId, long registerTime, JSONObject extend) {
        OrionHelper.reportEvent("Register", registerTime, eventProperties(extend, "userId", userId));
    }

    public static void reportEventUserSet(JSONObject properties, long time) {
        OrionHelper.reportEvent("UserSet", time, properties);
    }

    public static void reportEventCustom(String eventName, long time, JSONObject properties) {
        OrionHelper.reportEvent(eventName, time, properties);
    }

    /**
     * Reported to the platform first, then passed to the channel adapter; neither waits for the
     * other.
     */
    public static void reportGameStart(Activity activity, long startTime, JSONObject extend) {
        OrionHelper.reportEvent("GameStart", startTime, extend);
        adapterFactory.adtActivity().reportGameStart(activity, startTime, extend);
    }

    public static void reportGameEnd(Activity activity, long endTime, JSONObject extend) {
        OrionHelper.reportEvent("GameEnd", endTime, extend);
        adapterFactory.adtActivity().reportGameEnd(activity, endTime, extend);
    }

    public static void reportGameRoleInfo(Activity activity, ReunionGameRoleListener listener, RoleEvent roleEvent,
                                          String roleId, String roleName, int roleLevel, String serverId,
                                          String serverName, String vipName, long createTime, long upgradeTime,
                                          int roleVip) {
        // Goes to the channel only; no platform event is sent for role info.
        adapterFactory.adtUser().reportGameRoleInfo(activity, listener, roleEvent, roleId, roleName, roleLevel,
                serverId, serverName, vipName, createTime, upgradeTime, roleVip);
    }
}
