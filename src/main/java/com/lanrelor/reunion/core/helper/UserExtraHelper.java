/*
 * Answers a request for extra user info from the stored login answer, with no network call. A null
 * from UserAuthHelper becomes onFailed, and anything else is passed on to onSuccess.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;

import org.json.JSONObject;

public class UserExtraHelper {

    /**
     * Gives the listener the kept login answer, or a failure when nobody is logged in.
     */
    public static void getUserExtraInfo(ChannelUserExtraListener listener) {
        JSONObject authInfo = UserAuthHelper.getUserAuthInfo();
        if (authInfo == null) {
            listener.onFailed("用户未登录！");
        } else {
            listener.onSuccess(authInfo);
        }
    }
}
