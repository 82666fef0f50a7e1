/*
 * Checks sign-in and sign-out end to end: the authCode that reaches the game, and what the SDK
 * keeps in UserAuthHelper and UserExtraHelper. It also covers the events the platform server
 * records, the cancelled and failed-init paths, and logout requested by the game or by the
 * channel's anti-addiction exit. Each test starts the game through startGame, and those that need
 * a session sign in through login.
 */
package com.zaltevel.freakplanet.pookreunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.helper.UserExtraHelper;
import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTestBase {

    @Test
    public void loginReachesTheGameWithThePlatformsAuthCode() throws Exception {
        UnityPlayerActivity activity = startGame();
        String authCode = login(activity);
        assertEquals(32, authCode.length());
        // The same code also reaches the game as the login's extend data.
        assertEquals(authCode, last("OnLoginExtendDataResult"));
        JSONObject kept = UserAuthHelper.getUserAuthInfo();
        assertEquals(authCode, kept.getString("authCode"));
        assertTrue(kept.getInt("userId") > 0);

        // A one-element array lets the anonymous listener hand its value out. The assertion right
        // after the call relies on onSuccess having run inside getUserExtraInfo, with no wait.
        final JSONObject[] extra = new JSONObject[1];
        UserExtraHelper.getUserExtraInfo(new ChannelUserExtraListener() {
            @Override
            public void onSuccess(JSONObject userExtraInfo) {
                extra[0] = userExtraInfo;
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        assertEquals(authCode, extra[0].getString("authCode"));
        // The login event reaches the server after the game message, so it is awaited rather than
        // asserted.
        waitFor(() -> eventNames().contains("ChannelLoginSuccess"));
    }

    @Test
    public void aCancelledSignInSendsNothingToTheGame() {
        UnityPlayerActivity activity = startGame();
        activity.DoLogin();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in page is never run; a cancelled result with an empty intent is delivered
        // straight back.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // The null check on the first lastEvent call keeps the second call from reading an absent
        // event.
        waitFor(() -> lastEvent("ChannelLoginFail") != null
                && "user login cancel".equals(lastEvent("ChannelLoginFail").optJSONObject("properties").optString("FailReason")));
        assertEquals(0, count("OnLoginTokenResult"));
    }

    @Test
    public void aFailedInitIsShownAndALaterLoginInitsFirst() throws Exception {
        // The very next Task.success becomes a failure with status 7002, which is hit during init,
        // so init fails once and the code appears in the toast.
        Task.failNextWith(7002);
        UnityPlayerActivity activity = startGame();
        assertEquals("渠道SDK初始化失败，网络异常, 请检查网络连接(7002)", ShadowToast.getTextOfLatestToast());

        // failNextWith affects one task only, so the init that this login is expected to trigger
        // can succeed and exactly one token result follows.
        activity.DoLogin();
        runPage(activity, true);
        waitFor(() -> count("OnLoginTokenResult") == 1);
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        UnityPlayerActivity activity = startGame();
        login(activity);
        activity.DoLogout();
        // A game-requested logout reports "success"; the channel-triggered exit below reports an
        // empty message instead.
        waitFor(() -> "success".equals(last("OnLogout")));
        assertNull(UserAuthHelper.getUserAuthInfo());
        // The channel's signed-in account is cleared as well as the SDK's own record.
        assertNull(AccountAuthManager.getSignedInAccount());
    }

    @Test
    public void theChannelsAntiAddictionExitLogsTheGameOut() throws Exception {
        UnityPlayerActivity activity = startGame();
        login(activity);
        assertNotNull(UserAuthHelper.getUserAuthInfo());
        JosAppsClient.exitForAntiAddiction();
        // Awaits the empty OnLogout message that the channel exit produces, then the
        // switch-account event on the server.
        waitFor(() -> "".equals(last("OnLogout")));
        assertNull(UserAuthHelper.getUserAuthInfo());
        waitFor(() -> eventNames().contains("ChannelSdkSwitchAccountCallback"));
    }
}
