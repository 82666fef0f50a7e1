/*
 * Callback for extra user info: the info as JSON, or a failure message.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ChannelUserExtraListener {
    void onSuccess(JSONObject userExtraInfo);

    void onFailed(String errorMsg);
}
