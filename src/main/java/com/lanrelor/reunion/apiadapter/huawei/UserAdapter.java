/*
 * Implements the user side of this channel: login through the HMS account sign-in page, logout
 * through signOut, role reporting through the games PlayersClient, and local dialogs for privacy
 * and exit. It shares static state with ActivityAdapter: it reads channelSdkInitFinished and
 * mChannelLoginListener and calls channelSdkInit. It also keeps its own static mSdkNeedInitByLogin
 * flag and hwAccountAuthService, exposed through static accessors. login opens sign-in only once
 * channel init has finished; otherwise it sets the flag and starts init. The sign-in result comes
 * back through the activity's onActivityResult, not through this class.
 */
package com.lanrelor.reunion.apiadapter.huawei;

import android.app.Activity;

import com.lanrelor.reunion.apiadapter.IUserAdapter;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelConstant;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelExceptionHandle;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.constant.ShareType;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.UserExtraHelper;
import com.lanrelor.reunion.core.listener.ChannelLoginListener;
import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;
import com.lanrelor.reunion.core.listener.RandomLoginListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionBindMobileListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionResetPasswordListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.view.dialog.ExitGameDialog;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {
    /**
     * Set only by login when init was not yet finished, and reset only through
     * clearSdkNeedInitByLogin; nothing in this class reads it, so its value serves callers of
     * isSdkNeedInitByLogin.
     */
    private static boolean mSdkNeedInitByLogin = false;

    public static boolean isSdkNeedInitByLogin() {
        return mSdkNeedInitByLogin;
    }

    public static void clearSdkNeedInitByLogin() {
        UserAdapter.mSdkNeedInitByLogin = false;
    }

    /**
     * Null until the first handleChannelSdkLogin call; logout signs out of the channel only once
     * this is set.
     */
    private static AccountAuthService hwAccountAuthService;

    public static AccountAuthService getHwAccountAuthService() {
        return hwAccountAuthService;
    }

    @Override
    public void privacy(Activity activity, ReunionPrivacyListener reunionPrivacyListener) {
        ReunionLog.debug("[channelSdk->privacy]");
        // No channel call: the local PrivacyDialog is shown and handed the caller's listener.
        new PrivacyDialog(activity, reunionPrivacyListener).show();
    }

    @Override
    public void login(Activity activity, ChannelLoginListener channelLoginListener) {
        ReunionLog.debug("[channelSdk->login]");
        // The login call is reported before anything else, even when it then fails because init is
        // unfinished.
        OrionHelper.reportChannelLoginCallSdk(null);
        // Only the first listener is kept: once the static field is set, later login calls leave
        // it unchanged, so their own listeners never receive results from this class.
        if (ActivityAdapter.mChannelLoginListener == null) {
            ActivityAdapter.mChannelLoginListener = channelLoginListener;
        }
        if (ActivityAdapter.channelSdkInitFinished) {
            handleChannelSdkLogin(activity);
        } else {
            // When init is unfinished the failure is reported with code 0 but the listener is not
            // called here; the flag records that login triggered channelSdkInit, which is started
            // on this activity.
            String errorInfo = "channel sdk init not finished";
            ReunionLog.error(String.format("[channelSdk->login fail, %s]", errorInfo));
            OrionHelper.reportChannelLoginFail(0, errorInfo, null);
            mSdkNeedInitByLogin = true;
            ActivityAdapter.channelSdkInit(activity);
        }
    }

    /**
     * Package-private and static, so it can run without an instance from within this package. Each
     * call builds a new auth service and replaces hwAccountAuthService, so logout acts on the
     * service from the latest attempt.
     */
    static void handleChannelSdkLogin(Activity activity) {
        ReunionLog.debug("[channelSdk->request sdk login]");
        try {
            // Requests an authorization code with the game default parameters. The sign-in result
            // returns to onActivityResult under REQUEST_SIGN_IN_LOGIN_CODE.
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
            hwAccountAuthService = AccountAuthManager.getService(activity, authParams);
            activity.startActivityForResult(hwAccountAuthService.getSignInIntent(), ChannelConstant.REQUEST_SIGN_IN_LOGIN_CODE);
        } catch (Exception e) {
            // Any exception while building the service or starting sign-in is reported with code 0
            // and passed to the stored login listener as LOGIN_FAIL with the exception message.
            ReunionLog.error(String.format("[channelSdk->request sdk login exception, msg-%s]", e.getMessage()));
            ReunionLog.printStackTrace(e);
            OrionHelper.reportChannelLoginFail(0, e.getMessage(), null);
            ActivityAdapter.mChannelLoginListener.onFailed(ChannelConstant.LOGIN_FAIL, e.getMessage());
        }
    }

    @Override
    public void logout(Activity activity, final ReunionLogoutListener reunionLogoutListener, int signOutFlag) {
        ReunionLog.debug("[channelSdk->logout]");
        // The channel is signed out only when a sign-in service exists and signOutFlag is nonzero;
        // with flag 0, or before any login, the listener gets onSuccess at once without contacting
        // the channel.
        if (hwAccountAuthService != null && signOutFlag != 0) {
            hwAccountAuthService.signOut()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {

                        @Override
                        public void onSuccess(Void v) {
                            reunionLogoutListener.onSuccess();
                        }
                    }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {
                    ReunionLog.error(String.format("[channelSdk->logout fail, msg-%s]", e.getMessage()));
                    ReunionLog.printStackTrace(e);
                    reunionLogoutListener.onFailed("退出账号失败！");
                }
            });
        } else {
            reunionLogoutListener.onSuccess();
        }
    }

    @Override
    public void exitGame(Activity activity, final ReunionExitGameListener reunionExitGameListener) {
        ReunionLog.debug("[channelSdk->exitGame not support]");
        // Despite the log text, the exit request is handled by the local ExitGameDialog with the
        // caller's listener.
        new ExitGameDialog(activity, reunionExitGameListener).show();
    }

    @Override
    public void reportGameRoleInfo(final Activity activity, final ReunionGameRoleListener reunionGameRoleListener, RoleEvent roleEvent, String inRoleId, final String inRoleName, int roleLevel, String inServerId, String inServerName, String vipName, long inCreateTime, long upgradeTime, int roleVip) {
        // roleEvent must be non-null since its name is read for this log line; of the role data
        // only the role name and the server name reach the channel, and the rest is at most
        // logged.
        ReunionLog.debug(String.format("[channelSdk->reportGameRoleInfo, roleEventName-%s, roleId-%s, roleName-%s, serverId-%s, serverName-%s]", roleEvent.getEventName(), inRoleId, inRoleName, inServerId, inServerName));
        // 区服名为空时使用默认区服名
        final String serverNameData = CommonUtil.isBlank(inServerName) ? ChannelConstant.GAME_SERVER_NAME_DEFAULT : inServerName;
        final PlayersClient client = Games.getPlayersClient(activity);
        // Two chained calls: the current player is fetched first so its openId and playerId can be
        // attached, then the info is saved. onSuccess fires only after the save, and each step's
        // failure yields its own error message.
        client.getGamePlayer(true)
                .addOnSuccessListener(new OnSuccessListener<Player>() {

                    @Override
                    public void onSuccess(Player player) {
                        AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
                        appPlayerInfo.area = serverNameData;
                        appPlayerInfo.role = inRoleName;
                        appPlayerInfo.openId = player.getOpenId();
                        appPlayerInfo.playerId = player.getPlayerId();
                        client.savePlayerInfo(appPlayerInfo)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {

                                    @Override
                                    public void onSuccess(Void unused) {
                                        reunionGameRoleListener.onSuccess();
                                    }
                                }).addOnFailureListener(new OnFailureListener() {

                            @Override
                            public void onFailure(Exception e) {
                                ReunionLog.error(String.format("[channelSdk->reportGameRoleInfo savePlayerInfo fail, msg-%s]", ChannelExceptionHandle.handle(e)));
                                ReunionLog.printStackTrace(e);
                                reunionGameRoleListener.onFailed("上报玩家游戏角色失败！");
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                ReunionLog.error(String.format("[channelSdk->reportGameRoleInfo getGamePlayer fail, msg-%s]", ChannelExceptionHandle.handle(e)));
                ReunionLog.printStackTrace(e);
                reunionGameRoleListener.onFailed("上报玩家游戏角色时，获取当前登录玩家信息异常！");
            }
        });
    }

    @Override
    public void setLoginCpUserId(int startParamsUser) {
        ReunionLog.debug(String.format("[channelSdk->setLoginCpUserId-%s]", startParamsUser));
    }

    @Override
    public void callFunction(final Activity activity, FuncType funcType) {
    }

    @Override
    public void share(final Activity activity, ReunionListener reunionListener, ShareType shareType, JSONObject inShareData) {
    }

    @Override
    public void getUserExtraInfo(Activity activity, final ChannelUserExtraListener channelUserExtraListener) {
        // Delegates to the shared UserExtraHelper; the activity is not used.
        UserExtraHelper.getUserExtraInfo(channelUserExtraListener);
    }

    @Override
    public void randomLogin(Activity activity, RandomLoginListener randomLoginListener) {
    }

    @Override
    public void verifyRealNameInfo(Activity activity, ReunionVerifyIdentityListener reunionVerifyIdentityListener) {
        // Always answers onUnsupported synchronously, without any channel call.
        reunionVerifyIdentityListener.onUnsupported();
    }

    @Override
    public void resetPassword(final Activity activity, final ReunionResetPasswordListener resetPasswordListener) {
    }

    @Override
    public void bindMobile(Activity activity, final ReunionBindMobileListener bindMobileListener) {
    }

    @Override
    public void bindCpUser(final Activity activity, final ReunionBindCpUserListener bindCpUserListener, int cpUserId, String cpUserName, JSONObject bindParams) {
    }
}
