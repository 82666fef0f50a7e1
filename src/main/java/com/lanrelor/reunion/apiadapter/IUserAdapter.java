/*
 * Covers the channel's account operations: privacy consent, login, logout, exit, role reports and
 * further account features such as sharing, real-name checks, password reset and binding. Login
 * reports to a ChannelLoginListener rather than to the game's listener, so ReunionSDK can add its
 * platform login step in between. setLoginCpUserId is called from ReunionSDK.init, before any
 * login.
 */
package com.lanrelor.reunion.apiadapter;

import android.app.Activity;

import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.constant.ShareType;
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

import org.json.JSONObject;

public interface IUserAdapter {
    /**
     * ReunionSDK.checkPrivacy calls this only when no agreement is stored.
     */
    void privacy(Activity activity, ReunionPrivacyListener reunionPrivacyListener);

    /**
     * ReunionSDK always passes its single channelLoginListener; the login data the adapter reports
     * must parse as a JSON object, or the platform login is sent without it.
     */
    void login(Activity activity, ChannelLoginListener channelLoginListener);

    /**
     * The flag comes from the game unchanged, or 1 when the game gave none.
     */
    void logout(Activity activity, ReunionLogoutListener reunionLogoutListener, int signOutFlag);

    void exitGame(Activity activity, ReunionExitGameListener reunionExitGameListener);

    void reportGameRoleInfo(Activity activity, ReunionGameRoleListener reunionGameRoleListener, RoleEvent roleEvent,
                            String roleId, String roleName, int roleLevel, String serverId, String serverName,
                            String vipName, long createTime, long upgradeTime, int roleVip);

    void setLoginCpUserId(int cpUserId);

    void callFunction(Activity activity, FuncType funcType);

    void share(Activity activity, ReunionListener reunionListener, ShareType shareType, JSONObject shareData);

    void getUserExtraInfo(Activity activity, ChannelUserExtraListener channelUserExtraListener);

    void randomLogin(Activity activity, RandomLoginListener randomLoginListener);

    void verifyRealNameInfo(Activity activity, ReunionVerifyIdentityListener reunionVerifyIdentityListener);

    void resetPassword(Activity activity, ReunionResetPasswordListener resetPasswordListener);

    void bindMobile(Activity activity, ReunionBindMobileListener bindMobileListener);

    void bindCpUser(Activity activity, ReunionBindCpUserListener bindCpUserListener, int cpUserId, String cpUserName,
                    JSONObject bindParams);
}
