/*
 * Connects the game's generic channel hooks to the HMS game, account and in-app purchase SDKs.
 * Activity init starts channel SDK init and analytics, and activity results are routed by request
 * code to sign-in or payment handling. A sign-in fetches the game player for the login listener
 * and then looks for purchases that were never consumed. Each purchase that passes its checks is
 * sent to the server as a receipt, with at most four attempts, and is consumed only after the
 * server accepts it. Static fields (the init flag, both listeners and the retry count) carry state
 * between the asynchronous callbacks.
 */
package com.lanrelor.reunion.apiadapter.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.apiadapter.IActivityAdapter;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelConstant;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelExceptionHandle;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.config.ServerMode;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.ReportHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.ChannelLoginListener;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no fields of their own, so every instance of the adapter reads and writes the
 * same static state.
 */
public class ActivityAdapter implements IActivityAdapter {
    //渠道SDK初始化完毕
    static boolean channelSdkInitFinished = false;
    /**
     * Login listener read by the sign-in, player-fetch and init callbacks. Nothing in this class
     * assigns it, and whether it is set also decides if an init that was started by a login
     * re-runs that login.
     */
    static ChannelLoginListener mChannelLoginListener;
    /**
     * Pay listener that hears the outcome of each purchase. It is not assigned in this class, and
     * every call on it here is guarded by a null check.
     */
    static ReunionPayListener mReunionPayListener;

    // 上报支付凭证尝试次数
    private static final int MAX_RETRY_NUM = 4;
    /**
     * Attempts made so far for the receipt report in progress. It is reset to 0 when a report
     * sequence starts and when one succeeds, and it is incremented before each attempt, so with
     * MAX_RETRY_NUM 4 a sequence makes at most four reportReceipt calls.
     */
    private static int hadReportNum = 0;

    // 上报支付凭证重试等待时间
    private static final int RETRY_DELAY_TIME = 2 * 1000;

    /**
     * The context is cast to Application, so the caller must pass the Application object itself;
     * any other context fails with ClassCastException.
     */
    @Override
    public void onApplicationInit(Context context) {
        ReunionLog.i("[channelSdk->onApplicationInit]");
        HuaweiMobileServicesUtil.setApplication((Application) context);
    }

    /**
     * No splash is shown for this channel: the listener is finished at once on the caller's
     * thread.
     */
    @Override
    public void onSplashInit(Activity context, ReunionCommonListener listener) {
        ReunionLog.i("[channelSdk->onSplashInit]");
        listener.onFinish();
    }

    /**
     * No privacy dialog is shown; the listener is told the user agreed immediately.
     */
    @Override
    public void onPrivacyInit(Activity context, ReunionPrivacyListener listener) {
        ReunionLog.i("[channelSdk->onPrivacyInit]");
        listener.onAgree();
    }

    /**
     * Casts the context to Activity, so it must be called with an activity.
     * enableChannelSdkInitListen runs before channelSdkInit starts the asynchronous init, whose
     * success and failure handlers later look up the init listener.
     */
    @Override
    public void onActivityInit(Context context) {
        ReunionLog.debug("[channelSdk->onActivityInit]");
        // Verbose analytics logging is switched on for every server mode except PROD.
        if (ServerMode.PROD != SDKConfig.getServerMode()) {
            HiAnalyticsTools.enableLog();
        }

        AccessNetworkManager.getInstance().setAccessNetwork(true);
        // 告诉SDK调用层的监听者，初始化监听
        ReunionSDK.enableChannelSdkInitListen();
        Activity activity = (Activity) context;
        channelSdkInit(activity);
        initHwAnalyticsService(activity);
    }

    /**
     * Routes by request code alone. resultCode is only logged, so a cancelled activity with a
     * matching request code still reaches the sign-in or purchase handler, and those handlers read
     * the outcome from the intent.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReunionLog.debug(String.format("[channelSdk->onActivityResult requestCode-%s, resultCode-%s]", requestCode, resultCode));
        if (requestCode == ChannelConstant.REQUEST_SIGN_IN_LOGIN_CODE) {
            handleSignInResult(activity, data);
        } else if (requestCode == ChannelConstant.REQUEST_INFULL_CODE) {
            handlePurchaseResult(activity, data);
        } else {
            ReunionLog.error(String.format("[channelSdk->onActivityResult unknown result, requestCode-%s, resultCode-%s]", requestCode, resultCode));
        }
    }

    /**
     * The hooks from here to onEventCallback only log or do nothing, apart from onPause and
     * onResume, which toggle the floating button.
     */
    @Override
    public void onCreate(Activity activity) {
        ReunionLog.debug("[channelSdk->onCreate]");
    }

    @Override
    public void onNewIntent(Intent intent) {
        ReunionLog.debug("[channelSdk->onNewIntent]");
    }

    /**
     * Hides the floating button; until init has succeeded this call does nothing.
     */
    @Override
    public void onPause(Activity activity) {
        ReunionLog.debug("[channelSdk->onPause]");
        hideFloatWindowNewWay(activity);
    }

    /**
     * Shows the floating button again on resume. Before init succeeds the call does nothing, and
     * handleSdkInitSuccess shows the button itself once init completes.
     */
    @Override
    public void onResume(Activity activity) {
        ReunionLog.debug("[channelSdk->onResume]");
        showFloatWindowNewWay(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ReunionLog.debug("[channelSdk->onDestroy]");
    }

    @Override
    public void onRestart(Activity activity, PlayerState playerState, JSONObject extend) {
        ReunionLog.debug("[channelSdk->onRestart]");
    }

    @Override
    public void onStop(Activity activity, PlayerState playerState, JSONObject extend) {
        ReunionLog.debug("[channelSdk->onStop]");
    }

    @Override
    public void onStart(Activity activity) {
        ReunionLog.debug("[channelSdk->onStart]");
    }

    @Override
    public void reportGameStart(Activity activity, final long startTime, JSONObject extend) {
        ReunionLog.debug(String.format("[channelSdk->reportGameStart startTime-%s]", startTime));
    }

    @Override
    public void reportGameEnd(Activity activity, final long endTime, JSONObject extend) {
        ReunionLog.debug(String.format("[channelSdk->reportGameEnd endTime-%s]", endTime));
    }

    @Override
    public void onDeviceInfoCallback(String deviceInfo) {
        ReunionLog.debug(String.format("[channelSdk->onDeviceInfoCallback deviceInfo-%s]", deviceInfo));
    }

    @Override
    public void onEventCallback(Handler.Callback callback) {
    }

    /**
     * Starts asynchronous init of the game services client with the default game sign-in
     * parameters and the shared anti-addiction callback. It is called again from failure paths:
     * handleSdkInitFail, the sign-in handler and the player fetch each re-run it for certain
     * status codes, and every call yields one more success or failure callback.
     */
    static void channelSdkInit(Activity activity) {
        ReunionLog.debug("[channelSdk->init begin]");
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosApps.getJosAppsClient(activity)
                .init(new AppParams(authParams, channelAntiAddictionCallback))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // These callbacks may run after this method has returned; the activity
                        // captured here is the one later used for the floating button and the
                        // update check.
                        handleSdkInitSuccess(activity);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        handleSdkInitFail(activity, e);
                    }
                });
    }

    //初始化华为分析服务
    private void initHwAnalyticsService(Activity activity) {
        ReunionLog.debug("[channelSdk->init hwAnalytics]");
        //创建当前实例的HiAnalyticsInstance对象
        HiAnalyticsInstance instance = HiAnalytics.getInstance(activity);
        //启用华为分析服务数据上报功能，true表示启用，false表示关闭。
        instance.setAnalyticsEnabled(true);
        //设置应用内事件，页面事件与服务事件数据的存储是否受限
        instance.setRestrictionEnabled(false);
    }

    /**
     * Runs when the channel SDK makes the player exit. With no switch-account listener the cached
     * auth is cleared at once. Otherwise the game is asked to go back to its login screen, and the
     * cache is cleared only after the game calls onQuit.
     */
    private static final AntiAddictionCallback channelAntiAddictionCallback = new AntiAddictionCallback() {
        @Override
        public void onExit() {
            // The event is reported before either branch, so each exit is recorded even when no
            // switch-account listener is set.
            OrionHelper.reportEvent(ChannelConstant.EVENT_NAME_ANTI_ADDICTION_CALLBACK, null);
            ReunionSwitchAccountListener switchAccountListener = ReunionSDK.getSwitchAccountListener();
            if (switchAccountListener == null) {
                ReunionLog.error("[channelSdk->antiAddictionCallback onExit, reunion switchAccountListener isNull]");
                clearUserLoginCache();
            } else {
                // 通过切换账号回调让游戏回到登录界面
                switchAccountListener.onSwitch(new ReunionGameQuitListener() {
                    @Override
                    public void onQuit() {
                        ReunionLog.debug("[channelSdk->antiAddictionCallback onExit, reunion switchAccountListener onQuit]");
                        OrionHelper.reportEvent(ChannelConstant.EVENT_NAME_SWITCH_USER, null);
                        clearUserLoginCache();
                    }
                });
            }
        }
    };

    /**
     * Marks init as finished, shows the floating button, reports success and starts the update
     * check. It then either re-runs a pending login or tells the init listener that init
     * succeeded.
     */
    private static void handleSdkInitSuccess(Activity activity) {
        ReunionLog.debug("[channelSdk->init success]");
        //注意：渠道SDK初始化失败时，不能调用悬浮按钮的相关接口！
        channelSdkInitFinished = true;
        // The flag set just above must come before this call, because showFloatWindowNewWay does
        // nothing while the flag is false.
        showFloatWindowNewWay(activity);
        reportEventSdkInitResult(ChannelConstant.EVENT_NAME_SDK_INIT_SUCCESS, null);
        checkUpdate(activity);
        //这里是在登录时做的游戏初始化SDK，需要直接调用channelLogin再登录一次
        if (UserAdapter.isSdkNeedInitByLogin() && mChannelLoginListener != null) {
            // The login-init marker is cleared before logging in again, so a later init success
            // goes to the init listener instead of repeating the login.
            UserAdapter.clearSdkNeedInitByLogin();
            UserAdapter.handleChannelSdkLogin(activity);
        } else {
            // Reached both when the init was not started by a login and when it was but no login
            // listener is set; in either case the init listener, if one is registered, gets
            // success.
            if (ReunionSDK.getChannelInitListener() != null) {
                ReunionSDK.getChannelInitListener().onSuccess();
            }
        }
    }

    /**
     * Clears the init flag, reports the failure and then either re-inits or passes the failure on.
     * errorCode stays -1 unless the failure is an ApiException, so the init listener can receive
     * -1 along with the handled message.
     */
    private static void handleSdkInitFail(final Activity activity, Exception e) {
        channelSdkInitFinished = false;
        String msg = ChannelExceptionHandle.handle(e);
        ReunionLog.error(String.format("[channelSdk->init fail, errorMsg-%s]", msg));
        ReunionLog.printStackTrace(e);
        int errorCode = -1;
        // The fail event is reported before the retry check, so each automatic re-init that also
        // fails adds another fail event.
        reportEventSdkInitResult(ChannelConstant.EVENT_NAME_SDK_INIT_FAIL, msg);
        if (e instanceof ApiException) {
            errorCode = ((ApiException) e).getStatusCode();
        }
        // 这两种错误码直接重新初始化
        if (errorCode == ChannelConstant.HMS_INSTALL_CANCELLED || errorCode == ChannelConstant.HMS_UPDATE_CANCELLED) {
            // Re-init starts immediately, with no delay or counter. No listener hears about this
            // failure; they hear only the outcome of the new attempt.
            channelSdkInit(activity);
        } else {
            // When the init was started by a login, the failure becomes a login failure and the
            // marker is cleared; otherwise it goes to the init listener with the status code.
            if (UserAdapter.isSdkNeedInitByLogin() && mChannelLoginListener != null) {
                UserAdapter.clearSdkNeedInitByLogin();
                mChannelLoginListener.onFailed(ChannelConstant.LOGIN_FAIL, "请先初始化SDK!");
            } else {
                if (ReunionSDK.getChannelInitListener() != null) {
                    ReunionSDK.getChannelInitListener().onFailed(errorCode, msg);
                }
            }
        }
    }

    /**
     * Clears the stored user auth info; both anti-addiction exit paths end here.
     */
    private static void clearUserLoginCache() {
        UserAuthHelper.clearUserAuthInfo();
    }

    /**
     * Reads the pay result from the returned intent and maps its response code to one outcome.
     * Code 0 starts receipt reporting for the new purchase. 60051, -1 and 1 share one branch,
     * which queries owned purchases and tells the game to retry. 60000 goes to the pay listener as
     * a cancel. Any other code is an error whose text is the message followed by the code in
     * brackets; for example, message "x" with code 42 gives "x(42)".
     */
    private void handlePurchaseResult(Activity activity, Intent data) {
        //处理支付结果
        ReunionLog.debug("[channelSdk->pay finished, handle purchase result]");
        IapClient iapClient = Iap.getIapClient(activity);
        PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
        int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
        switch (returnCode) {
            case 0:
                String purchaseData = purchaseResultInfo.getInAppPurchaseData();
                String dataSignature = purchaseResultInfo.getInAppDataSignature();
                ReunionLog.debug(String.format("[channelSdk->pay success, purchaseData-%s, signature-%s]",
                        purchaseData, dataSignature));
                // Success is not reported to the pay listener here. mReunionPayListener hears
                // success only after the receipt report succeeds in reportPurchaseData.
                checkAndConsumePurchase(activity, purchaseData, dataSignature, ChannelConstant.NEW_PURCHASE);
                break;
            // This label has no break, so 60051, -1 and 1 all run the same statements.
            case 60051:
                // 如果用户已经有权益没有消耗掉，需要消耗掉本次购买的权益并发货给用户。
            case -1:
            case 1:
                //查询上次购买数据，如果存在就及时消耗掉，保证玩家购买的产品是即买即用。
                ReunionLog.error(String.format("[channelSdk->pay error, need to handle history purchase. returnCode-%s]",
                        purchaseResultInfo.getReturnCode()));
                // The owned-purchases query is asynchronous, so the error below is sent before it
                // finishes. Any purchase it finds goes through the history reporting path, which
                // can later call onSuccess on the same pay listener.
                checkHistoryPurchaseData(activity);
                if (mReunionPayListener != null) {
                    mReunionPayListener.onError("存在未确认发货的商品，请稍后重试！");
                }
                break;
            case 60000:
                ReunionLog.debug(String.format("[channelSdk->pay cancel, returnCode-%s, errMsg-%s]",
                        purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
                if (mReunionPayListener != null) {
                    mReunionPayListener.onCancel();
                }
                break;
            default:
                String errMsg = String.format("%s(%s)", purchaseResultInfo.getErrMsg(), purchaseResultInfo.getReturnCode());
                ReunionLog.error(String.format("[channelSdk->pay fail, errMsg-%s]", errMsg));
                if (mReunionPayListener != null) {
                    mReunionPayListener.onError(String.format("支付失败, %s！", errMsg));
                }
                break;
        }
    }

    /**
     * Turns the sign-in activity result into a login outcome. Only the success path goes on to the
     * player fetch. Every failure path reports a channel login failure event, and all of them
     * except the re-init branch also notify the login listener.
     */
    private void handleSignInResult(Activity activity, Intent data) {
        ReunionLog.debug("[channelSdk->login parse signIn result]");
        if (data == null) {
            ReunionLog.error("[channelSdk->login fail, signIn Intent data isNull]");
            OrionHelper.reportChannelLoginFail(0, "login fail, signIn Intent data isNull", null);
            if (mChannelLoginListener != null) {
                mChannelLoginListener.onFailed(ChannelConstant.LOGIN_FAIL, "登录失败，请稍后重试！");
            }
            return;
        }

        Task<AuthAccount> accountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        if (accountTask.isSuccessful()) {
            // 获取用户的帐号信息
            AuthAccount authAccount = accountTask.getResult();
            getChannelGamePlayerInfo(activity, authAccount);
            // Starts without waiting for the player fetch, so purchases left unconsumed by an
            // earlier session are reported once the user has signed in.
            checkHistoryPurchaseData(activity);
        } else {
            // 帐号登录失败
            ApiException apiException = (ApiException) accountTask.getException();
            int errCode = apiException.getStatusCode();
            String errMsg = ChannelExceptionHandle.handle(apiException);
            // Each status code picks its own failure code or message for the listener; 2012 is the
            // only one sent as LOGIN_CANCEL.
            if (errCode == 2012) {
                // 玩家取消了登录
                ReunionLog.debug(String.format("channelSdk->login cancel, msg-%s", errMsg));
                OrionHelper.reportChannelLoginFail(8, "user login cancel", null);
                if (mChannelLoginListener != null) {
                    mChannelLoginListener.onFailed(ChannelConstant.LOGIN_CANCEL, "登录失败，玩家取消了登录！");
                }
            } else if (errCode == ChannelConstant.HW_VERIFY_IDENTITY_CANCEL_CODE) {
                // 实名认证被取消
                ReunionLog.error(String.format("[channelSdk->login fail, msg-%s]", errMsg));
                OrionHelper.reportChannelLoginFail(0, String.format("login fail, verify identity cancel. code-%s", errCode), null);
                if (mChannelLoginListener != null) {
                    mChannelLoginListener.onFailed(ChannelConstant.LOGIN_FAIL, "登录失败，取消了实名认证！");
                }
            } else if (errCode == 7400
                    || errCode == 7401
                    || errCode == 7018) {
                // 这些错误码需要重新初始化渠道SDK
                ReunionLog.error(String.format("[channelSdk->login fail, msg-%s]", errMsg));
                OrionHelper.reportChannelLoginFail(0, String.format("login fail, msg-%s", errMsg), null);
                channelSdkInit(activity);
            } else {
                // 游戏SDK提示：登录异常，请稍等重试！
                ReunionLog.error(String.format("[channelSdk->login fail, msg-%s]", errMsg));
                OrionHelper.reportChannelLoginFail(0, String.format("login fail, msg-%s", errMsg), null);
                if (mChannelLoginListener != null) {
                    mChannelLoginListener.onFailed(ChannelConstant.LOGIN_FAIL, String.format("登录异常(%s)，请稍等重试！", errCode));
                }
            }
        }
    }

    /**
     * Fetches the signed-in game player and turns it into the JSON that the login listener
     * receives as a string, together with the channel id. The JSON carries the player's
     * identifiers, level, signatures and access token, plus nickname and avatar URI when an auth
     * account is given.
     */
    private void getChannelGamePlayerInfo(final Activity activity, final AuthAccount authAccount) {
        Games.getPlayersClient(activity).getGamePlayer(true)
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        JSONObject playerInfo = new JSONObject();
                        try {
                            playerInfo.put("ts", player.getSignTs());
                            playerInfo.put("playerId", player.getPlayerId());
                            playerInfo.put("playerLevel", player.getLevel());
                            playerInfo.put("playerSSign", player.getPlayerSign());
                            playerInfo.put("accessToken", player.getAccessToken());
                            playerInfo.put("openId", player.getOpenId());
                            playerInfo.put("openIdSign", player.getOpenIdSign());
                            playerInfo.put("unionId", player.getUnionId());
                            if (null != authAccount) {
                                playerInfo.put("nickName", authAccount.getDisplayName());
                                playerInfo.put("headImg", authAccount.getAvatarUriString());
                            }
                        } catch (JSONException e) {
                            // A JSON failure is only logged; the partly filled object is still
                            // reported and passed on as a success.
                            ReunionLog.printStackTrace(e);
                        }
                        // 不在日志中输出accessToken等凭证
                        ReunionLog.debug(String.format("[channelSdk->getGamePlayer success, channel playerId-%s]",
                                player.getPlayerId()));
                        // The login-success event is sent before the listener is called and
                        // carries the full playerInfo, tokens included.
                        OrionHelper.reportChannelLoginSuccess(playerInfo);
                        mChannelLoginListener.onSuccess(ReunionSDK.getChannelId(), playerInfo.toString());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // statusCode stays -1 for exceptions that are not ApiException, and their
                        // raw message is used instead of the handled one.
                        int statusCode = -1;
                        String msg = e.getMessage();
                        if (e instanceof ApiException) {
                            msg = ChannelExceptionHandle.handle(e);
                            statusCode = ((ApiException) e).getStatusCode();
                            // Unlike in the sign-in handler, re-init here does not end the flow:
                            // the failure is still reported and sent to the listener below.
                            if (statusCode == 7400 || statusCode == 7018) {
                                channelSdkInit(activity);
                            }
                        }
                        ReunionLog.error(String.format("[channelSdk->getGamePlayer fail, msg-%s]", msg));
                        OrionHelper.reportChannelLoginFail(0, String.format("login success but getGamePlayer fail, msg-%s", msg), null);
                        if (mChannelLoginListener != null) {
                            // Status 7025 reaches the game as an addiction limit of type OTHER
                            // instead of a login failure.
                            if (statusCode == 7025) {
                                mChannelLoginListener.onAddictLimit(AddictLimitType.OTHER);
                            } else {
                                mChannelLoginListener.onFailed(ChannelConstant.LOGIN_FAIL, String.format("登录失败，%s", msg));
                            }
                        }
                    }
                });
    }

    // 游戏内查询历史数据。
    private static void checkHistoryPurchaseData(final Activity activity) {
        // Asks the IAP client for owned purchases and passes the result to
        // commitHistoryPurchaseData for reporting.
        ReunionLog.debug("[channelSdk->checkHistoryPurchaseData]");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Only consumable in-app items are queried, so other purchase types are never reported by
        // this path.
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                commitHistoryPurchaseData(activity, ownedPurchasesResult);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //Entitlement query failed.
                ReunionLog.error(String.format("[channelSdk->checkHistoryPurchaseData failure, msg-%s]", e.getMessage()));
                // A failed query is only logged. No listener is told, and this method does not
                // retry.
                ReunionLog.printStackTrace(e);
            }
        });
    }

    /**
     * Walks the owned purchase list, pairing each data string with the signature at the same
     * index. Blank entries are skipped, and an entry is reported only when its purchaseState is 0;
     * an entry that is not valid JSON is logged and the loop moves on. For example, with three
     * entries where the second has state 1, only the first and third start a report sequence.
     */
    private static void commitHistoryPurchaseData(Activity activity, OwnedPurchasesResult ownedPurchasesResult) {
        ReunionLog.debug("[channelSdk->commitHistoryPurchaseData]");
        // A null result, a null list and an empty list all end here without any callback.
        if (ownedPurchasesResult == null || ownedPurchasesResult.getInAppPurchaseDataList() == null
                || ownedPurchasesResult.getInAppPurchaseDataList().size() == 0) {
            ReunionLog.info("channelSdk commit over, haven't found history purchaseData.");
            return;
        }

        List<String> inAppPurchaseDataList = ownedPurchasesResult.getInAppPurchaseDataList();
        List<String> signatures = ownedPurchasesResult.getInAppSignature();
        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
            String purchaseData = inAppPurchaseDataList.get(i);
            String signature = signatures.get(i);
            if (CommonUtil.isBlank(purchaseData) || CommonUtil.isBlank(signature)) {
                continue;
            }
            try {
                InAppPurchaseData historyPurchaseData = new InAppPurchaseData(purchaseData);
                if (historyPurchaseData.getPurchaseState() == 0) {
                    // Each eligible entry starts its own report sequence, and each start resets
                    // the shared hadReportNum to 0.
                    checkAndConsumePurchase(activity, purchaseData, signature, ChannelConstant.HISTORY_PURCHASE);
                }
            } catch (JSONException e) {
                ReunionLog.error(String.format("[channelSdk->commitHistoryPurchaseData json exception, purchaseData-%s]", purchaseData));
                ReunionLog.printStackTrace(e);
            }
        }
    }

    /**
     * Builds the report JSON first, so a failure event can carry the purchase fields. It then
     * rejects purchases with a blank developer payload, because parseAppPurchaseData reads the
     * platform and CP order numbers from that payload. A purchase that passes starts a fresh
     * report sequence with the attempt count at 0. isHistoryPurchase is NEW_PURCHASE or
     * HISTORY_PURCHASE and is copied into both the report and the receipt call.
     */
    private static void checkAndConsumePurchase(final Activity activity, final String purchaseData, final String dataSignature, final int isHistoryPurchase) {
        ReunionLog.debug(String.format("[channelSdk->checkAndConsumePurchase, historyPurchase-%s, purchaseData-%s, dataSignature-%s]",
                isHistoryPurchase, purchaseData, dataSignature));
        InAppPurchaseData appPurchaseData = getInAppPurchaseData(purchaseData);
        final JSONObject reportData = parseAppPurchaseData(appPurchaseData, isHistoryPurchase);
        if (CommonUtil.isBlank(appPurchaseData.getDeveloperPayload())) {
            ReunionLog.error(String.format("[channelSdk->checkAndConsumePurchase fail, developerPayload isEmpty, purchaseData-%s, dataSignature-%s]",
                    purchaseData, dataSignature));
            // A rejected purchase is neither consumed nor passed to the pay listener.
            reportEventPurchase(ChannelConstant.EVENT_NAME_REPORT_PURCHASE_FAIL, reportData, "purchaseData.developerPayload isEmpty");
            return;
        }
        hadReportNum = 0;
        reportPurchaseData(activity, purchaseData, dataSignature, reportData, isHistoryPurchase);
    }

    /**
     * Makes one attempt at a receipt report. The guard lets calls with hadReportNum 0 to 3
     * through: the first call moves it from 0 to 1, and three timer retries move it to 2, 3 and 4.
     * The next call sees 4 > 3 and tells the pay listener to reopen the game, so a report makes at
     * most four attempts, about 2 s apart.
     */
    private static void reportPurchaseData(final Activity currentActivity, final String purchaseData, final String dataSignature,
                                           final JSONObject reportData, final int isHistoryPurchase) {
        ReunionLog.debug(String.format("[channelSdk->reportPurchaseData, purchaseData-%s, dataSignature-%s, isHistory-%s, hadReportNum-%s]",
                purchaseData, dataSignature, isHistoryPurchase, hadReportNum));
        if (hadReportNum > MAX_RETRY_NUM - 1) {
            if (mReunionPayListener != null) {
                mReunionPayListener.onError("上报支付凭证失败，请重新打开游戏尝试！");
            }
            return;
        }

        // optString returns an empty string for a missing key, so none of these three values is
        // null when passed on.
        final String platformOrderNo = reportData.optString(ChannelConstant.PAY_PLATFORM_ORDER_KEY);
        final String cpOrderNo = reportData.optString(ChannelConstant.PAY_CP_ORDER_KEY);
        final String purchaseToken = reportData.optString(ChannelConstant.PAY_PURCHASE_TOKEN_KEY);

        // The count goes up before the asynchronous call, so the retry scheduled on failure is
        // checked against the attempts already made.
        hadReportNum++;
        ReportHelper.reportReceipt(new ReunionListener() {
                                       @Override
                                       public void onSuccess() {
                                           ReunionLog.debug("[channelSdk->call reportReceipt success, now consumeOwnedPurchase and callback pay success]");
                                           // On success the count is reset, then the event is
                                           // reported, the purchase consumed and the game
                                           // notified, in that order.
                                           hadReportNum = 0;
                                           reportEventPurchase(ChannelConstant.EVENT_NAME_REPORT_PURCHASE_SUCCESS, reportData, null);
                                           // Consumption only starts after the server has accepted
                                           // the receipt, so a purchase whose receipt was never
                                           // accepted stays unconsumed and can be found again by
                                           // checkHistoryPurchaseData.
                                           consumeOwnedPurchase(currentActivity, purchaseToken, reportData);
                                           // The pay listener hears success without waiting for
                                           // consumption, whose result is only reported as an
                                           // event.
                                           if (mReunionPayListener != null) {
                                               mReunionPayListener.onSuccess();
                                           }
                                       }

                                       @Override
                                       public void onFailed(String errorMsg) {
                                           ReunionLog.error(String.format("[channelSdk->call reportReceipt fail, purchaseData-%s, isHistory-%s, errMsg-%s]",
                                                   purchaseData, isHistoryPurchase, errorMsg));
                                           reportEventPurchase(ChannelConstant.EVENT_NAME_REPORT_PURCHASE_FAIL, reportData, errorMsg);
                                           // Each failure schedules one further attempt on a new
                                           // Timer after RETRY_DELAY_TIME (2000 ms). The retry
                                           // runs on that timer's thread, not on the caller's
                                           // thread, and the timer is cancelled as it runs, so its
                                           // thread ends with its single task.
                                           final Timer timer = new Timer();
                                           TimerTask repeatTask = new TimerTask() {
                                               @Override
                                               public void run() {
                                                   timer.cancel();
                                                   // Re-enters this method, where the attempt-count
                                                   // guard decides whether another report is made.
                                                   reportPurchaseData(currentActivity, purchaseData, dataSignature, reportData, isHistoryPurchase);
                                               }
                                           };
                                           timer.schedule(repeatTask, RETRY_DELAY_TIME);
                                       }
                                   }, platformOrderNo, purchaseData, dataSignature, isHistoryPurchase,
                cpOrderNo);
    }

    /**
     * Asks the IAP client to consume the purchase identified by the token. The result goes only to
     * the event reporter; no listener hears about it.
     */
    private static void consumeOwnedPurchase(Activity activity, final String purchaseToken, final JSONObject reportData) {
        ReunionLog.debug(String.format("[channelSdk->consumeOwnedPurchase, purchaseToken-%s, reportData-%s]",
                purchaseToken, reportData.toString()));
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                //consumption succeeded.
                ReunionLog.debug("[channelSdk->consumeOwnedPurchase success]");
                reportEventPurchase(ChannelConstant.EVENT_NAME_CONSUME_PURCHASE_SUCCESS, reportData, null);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //Consumption failed. Handle the error.
                String errMsg = ChannelExceptionHandle.handle(e);
                ReunionLog.error(String.format("[channelSdk->consumeOwnedPurchase fail, reportData-%s, msg-%s]",
                        reportData.toString(), errMsg));
                reportEventPurchase(ChannelConstant.EVENT_NAME_CONSUME_PURCHASE_FAIL, reportData, errMsg);
            }
        });
    }

    /**
     * Returns null, after logging, when the purchase string cannot be parsed as InAppPurchaseData.
     */
    private static InAppPurchaseData getInAppPurchaseData(String purchaseData) {
        try {
            return new InAppPurchaseData(purchaseData);
        } catch (JSONException e) {
            ReunionLog.error(String.format("[channelSdk->parse purchaseData is not jsonObject, purchaseData-%s]", purchaseData));
            ReunionLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Copies purchase fields into the flat report JSON and reads the platform and CP order numbers
     * from the developer payload, which must itself be a JSON object. Fields are written in order,
     * so if the payload is not JSON, only is-history, product id, channel order number, purchase
     * state and token are present. The partial object is still returned.
     */
    private static JSONObject parseAppPurchaseData(InAppPurchaseData appPurchaseData, int isHistoryPurchase) {
        JSONObject reportData = new JSONObject();
        try {
            reportData.put(ChannelConstant.PAY_IS_HISTORY_KEY, isHistoryPurchase);
            reportData.put(ChannelConstant.PAY_PRODUCT_ID_KEY, appPurchaseData.getProductId());
            reportData.put(ChannelConstant.PAY_CHANNEL_ORDER_NO_KEY, appPurchaseData.getOrderID());
            reportData.put(ChannelConstant.PAY_PURCHASE_STATE_KEY, appPurchaseData.getPurchaseState());
            reportData.put(ChannelConstant.PAY_PURCHASE_TOKEN_KEY, appPurchaseData.getPurchaseToken());
            JSONObject developerPayload = new JSONObject(appPurchaseData.getDeveloperPayload());
            reportData.put(ChannelConstant.PAY_PLATFORM_ORDER_KEY, developerPayload.optString(ChannelConstant.PAY_PLATFORM_ORDER_KEY));
            reportData.put(ChannelConstant.PAY_CP_ORDER_KEY, developerPayload.optString(ChannelConstant.PAY_CP_ORDER_KEY));
            reportData.put(ChannelConstant.PAY_PRODUCT_NAME_KEY, appPurchaseData.getProductName());
            reportData.put(ChannelConstant.PAY_ORDER_ID_KEY, appPurchaseData.getPayOrderId());
            reportData.put(ChannelConstant.PURCHASE_TIME_STAMP_KEY, appPurchaseData.getPurchaseTime());
            reportData.put(ChannelConstant.PAY_TYPE_KEY, appPurchaseData.getPayType());
        } catch (JSONException e) {
            ReunionLog.error(String.format("[channelSdk->parse purchaseData json exception, appPurchaseData-%s]", appPurchaseData.toString()));
            ReunionLog.printStackTrace(e);
        }
        ReunionLog.debug(String.format("[channelSdk->parse appPurchaseData to JSONObject, reportData-%s]", reportData));
        return reportData;
    }

    // 显示悬浮按钮
    private static void showFloatWindowNewWay(Activity activity) {
        // Needs both the init flag and a non-null activity, so calls from onResume made before
        // init succeeds do nothing.
        if (channelSdkInitFinished && null != activity) {
            Games.getBuoyClient(activity).showFloatWindow();
        }
    }

    // 隐藏悬浮按钮
    private static void hideFloatWindowNewWay(Activity activity) {
        // Uses the same guard as the show method; before init succeeds, onPause does nothing.
        if (channelSdkInitFinished && null != activity) {
            Games.getBuoyClient(activity).hideFloatWindow();
        }
    }

    // 检测更新
    private static void checkUpdate(Activity activity) {
        // The update check is asynchronous; UpdateCallBack keeps this activity so it can show the
        // dialog later.
        ReunionLog.debug("[channelSdk->checkUpdate]");
        JosApps.getAppUpdateClient(activity)
                .checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    /**
     * Sends null params when the error message is null or blank, as in the success case. Otherwise
     * it sends fail type 0 with the reason; a JSON error leaves whatever was put before it.
     */
    private static void reportEventSdkInitResult(String eventCode, String errorMsg) {
        JSONObject eventParams = null;
        if (CommonUtil.isNoneBlank(errorMsg)) {
            try {
                eventParams = new JSONObject();
                eventParams.put(ChannelConstant.EVENT_VALUE_FAIL_TYPE, 0);
                eventParams.put(ChannelConstant.EVENT_VALUE_FAIL_REASON, errorMsg);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
        }
        OrionHelper.reportEvent(eventCode, eventParams);
    }

    /**
     * Writes the fail fields into the caller's object itself, so they stay on that shared
     * reportData for later events of the same purchase.
     */
    private static void reportEventPurchase(String eventCode, JSONObject purchaseData, String errorMsg) {
        ReunionLog.debug(String.format("[channelSdk->reportEventPurchase, eventName-%s, reportData-%s, msg-%s]",
                eventCode, purchaseData, errorMsg));
        if (CommonUtil.isNoneBlank(errorMsg)) {
            try {
                purchaseData.put(ChannelConstant.EVENT_VALUE_FAIL_TYPE, 0);
                purchaseData.put(ChannelConstant.EVENT_VALUE_FAIL_REASON, errorMsg);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
        }
        OrionHelper.reportEvent(eventCode, purchaseData);
    }

    /**
     * Reports the new version found by the update check. Any exception while building the value is
     * logged and the event is still sent, possibly with an empty object.
     */
    private static void reportEventShowAppUpdate(ApkUpgradeInfo upgradeInfo) {
        JSONObject eventValue = null;
        try {
            eventValue = new JSONObject();
            eventValue.put(ChannelConstant.EVENT_VALUE_APP_NEW_VERSION, upgradeInfo.getVersion_());
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
        OrionHelper.reportEvent(ChannelConstant.EVENT_NAME_FIND_NEW_VERSION, eventValue);
    }

    /**
     * Receives the result of the update check and keeps the activity passed to checkUpdate, so the
     * dialog is shown on it.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private final Activity apiActivity;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent == null) {
                ReunionLog.error("[channelSdk->checkAppUpdate callBack updateInfo intent is null]");
                return;
            }
            // The update info is read from the intent extra under this key. Anything that is not
            // an ApkUpgradeInfo, including a missing extra, is ignored without logging.
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            if (info instanceof ApkUpgradeInfo) {
                ReunionLog.debug("[channelSdk->checkAppUpdate has find updateInfo]");
                ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                reportEventShowAppUpdate(upgradeInfo);
                // forceUpdate is true only when the compulsory flag equals 1; any other value
                // gives false.
                boolean forceUpdate = (upgradeInfo.getIsCompulsoryUpdate_() == 1);
                JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, upgradeInfo, forceUpdate);
            }
        }

        /**
         * The remaining install and store callbacks are left empty, so those errors are neither
         * logged nor reported.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int responseCode) {
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }
    }
}
